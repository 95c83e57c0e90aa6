package net.telvonix.gdswny.util.responseBean;

import net.telvonix.gdswny.entity.AttachEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The attachments of a record.
 */
public class AttachListResp {
    public List<AttachEntity> rows = new ArrayList<>();
}

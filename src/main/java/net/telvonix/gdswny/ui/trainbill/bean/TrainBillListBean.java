package net.telvonix.gdswny.ui.trainbill.bean;

/**
 * A row of the hot-work bill lists (getFIRList); its fields are those the hot-work screens read.
 */
public class TrainBillListBean {
}

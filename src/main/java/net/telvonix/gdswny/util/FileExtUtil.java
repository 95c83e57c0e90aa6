package net.telvonix.gdswny.util;

import net.telvonix.gdswny.R;

import java.util.Locale;

public class FileExtUtil {

    /** The icon of a file type by its extension (with or without the dot); a plain file icon otherwise. */
    public static int getExtIcon(String ext) {
        String e = ext == null ? "" : ext.toLowerCase(Locale.US).replace(".", "").trim();
        switch (e) {
            case "doc":
            case "docx":
            case "wps":
                return R.drawable.file_icon_word;
            case "xls":
            case "xlsx":
            case "et":
                return R.drawable.file_icon_excel;
            case "pdf":
                return R.drawable.file_icon_pdf;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
                return R.drawable.file_icon_image;
            default:
                return R.drawable.file_icon_other;
        }
    }
}

/*
 * Holds one intruder record's fields and implements Serializable so it can travel as an intent
 * extra, as FindIntrudersActivity receives it. Only type, package name, title, file path,
 * modification date and read flag can be read back. The other fields are set-only here.
 */
package com.brivanix.applock.entity;

import java.io.Serializable;

/**
 * An intruder selfie stored in intruder.db (row_id is the auto-increment key), or, in the selfie
 * list, a date header. Type 1 is a photo row and the default; type 0 is a header.
 */
public class IntruderEntity implements Serializable {

    private int rowId;
    private int type = 1;
    private String intruderId;
    private String intruderPackageName;
    private String title;
    private String filePath;
    private long fileSize;
    private String albumName;
    /**
     * Milliseconds since the epoch; the selfie list passes it to new Date to group entries by day.
     */
    private long dateModify;
    private long dateTaken;
    /**
     * Compared with "read" by the activities; any other value, null included, counts as unread.
     */
    private String readFlag;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIntruderId(String intruderId) {
        this.intruderId = intruderId;
    }

    public String getIntruderPackageName() {
        return intruderPackageName;
    }

    public void setIntruderPackageName(String intruderPackageName) {
        this.intruderPackageName = intruderPackageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public long getDateModify() {
        return dateModify;
    }

    public void setDateModify(long dateModify) {
        this.dateModify = dateModify;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public String getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }
}

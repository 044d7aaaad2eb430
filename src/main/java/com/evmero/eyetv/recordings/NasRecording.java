package com.evmero.eyetv.recordings;

/**
 * A recording file (.ts) on the box's NAS share. FilePath is the full smb:// URL of the file,
 * Duration and CreateDate are in milliseconds.
 */
public class NasRecording
{
    private String FileName;
    private String FilePath;
    private long Duration;
    private long CreateDate;

    public String getFileName()
    {
        return FileName;
    }

    public void setFileName(String fileName)
    {
        FileName = fileName;
    }

    public String getFilePath()
    {
        return FilePath;
    }

    public void setFilePath(String filePath)
    {
        FilePath = filePath;
    }

    public long getDuration()
    {
        return Duration;
    }

    public void setDuration(long duration)
    {
        Duration = duration;
    }

    public long getCreateDate()
    {
        return CreateDate;
    }

    public void setCreateDate(long createDate)
    {
        CreateDate = createDate;
    }
}

/*
 * Wraps one stored recording. Its identity, titles, channel, timing and image paths are copied out
 * of a RecordingSWI at construction, so later reads come from plain fields. It can be built from a
 * file path, which first creates the RecordingSWI, or from an existing RecordingSWI. The thumbnail
 * bitmap is decoded at most once: in the constructor when preloading is requested, otherwise on
 * the first getThumbnailBitmap call.
 */
package com.evmero.eyetv.recordings;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.britevan.eyetv.portablelib.swig.RecordingSWI;
import com.britevan.eyetv.portablelib.swig.pglue;

import java.util.Date;

public class Recording
{

    private String mFilePath;
    protected boolean mDeleted = false;
    private RecordingSWI mStoredRecording;
    private long mId;
    private String mDisplayTitle;
    private String mRecordingTitle;
    private String mEpisodeTitle;
    private String mDescription;
    private boolean mHasVideo;
    private String mChannelName;
    private double mDuration;
    private long mStart;
    protected boolean mHasImage = false;
    protected boolean mPreloadThumbnail = false;
    protected boolean mThumbnailLoaded = false;
    protected String mImagePath = "";
    protected String mThumbnailImagePath = "";
    protected Bitmap mThumbnailBitmap = null;
    
    public Recording(String filePath, boolean preloadThumbnail)
    {
        // Creates the RecordingSWI from the file, then delegates; the path is passed on so
        // getFilePath returns it unchanged.
        this(new RecordingSWI(RecordingSWI.createInstanceFromFile(filePath),
                              true), filePath, preloadThumbnail);
    }
    
    public Recording(RecordingSWI storedRecording, String filePath, boolean preloadThumbnail)
    {
        mFilePath = filePath;
        mStoredRecording = storedRecording;
        // Every value is read once here; later changes in the stored recording are not reflected
        // in these fields.
        mId = mStoredRecording.GetRecordingId();
        // Display title and episode title both come from GetShortDescription, so they hold the
        // same text; the recording title is read separately.
        mDisplayTitle = mStoredRecording.GetShortDescription();
        mRecordingTitle = mStoredRecording.GetRecordingTitle();
        mEpisodeTitle = mStoredRecording.GetShortDescription();
        mDescription = mStoredRecording.GetLongDescription();
        mChannelName = mStoredRecording.GetChannelName();
        mDuration = mStoredRecording.GetDurationDouble();
        mHasVideo = mStoredRecording.HasVideo();
        mStart = mStoredRecording.GetStart();
        mHasImage = mStoredRecording.HasImage();
        mImagePath = mStoredRecording.GetImagePath();
        mThumbnailImagePath = mStoredRecording.GetThumbnailImagePath();
        mPreloadThumbnail = preloadThumbnail;
        // With preloading on, the image file is decoded during construction, on whichever thread
        // builds the object.
        if (mPreloadThumbnail)loadThumbnail();
    }
    
    public String getFilePath()
    {
        return mFilePath;
    }
    
    public String getDisplayTitle()
    {
        return mDisplayTitle;
    }
    
    public long getId()
    {
        return mId;
    }
    
    public boolean isHasVideo()
    {
        return mHasVideo;
    }
    
    public String getRecordingTitle()
    {
        return mRecordingTitle;
    }
    
    public String getEpisodeTitle()
    {
        return mEpisodeTitle;
    }
    
    public String getDescription()
    {
        return mDescription;
    }
    
    public String getChannelName()
    {
        return mChannelName;
    }
    
    public double getDuration()
    {
        return mDuration;
    }
    
    public long getStart()
    {
        return mStart;
    }
    
    public Date getStartDate()
    {
        // Date treats the stored start as milliseconds since the epoch.
        return new Date(mStart);
    }
    
    public int getCategory()
    {
        // Every recording reports the default colour category, whatever its content.
        return pglue.kEpgStoreEntryColor_Default;
    }
    
    public boolean hasScreenshot()
    {
        return mHasImage;
    }
    
    public String getImagePath()
    {
        return mImagePath;
    }
    
    public String getThumbnailImagePath()
    {
        return mThumbnailImagePath;
    }
    
    public Bitmap getThumbnailBitmap()
    {
        // Triggers the one-time decode if preloading was off, so the first call may read the image
        // file.
        loadThumbnail();
        return mThumbnailBitmap;
    }
    
    // Decodes the thumbnail once, on first request
    protected void loadThumbnail()
    {
        if (mThumbnailLoaded) return;
        // The flag is set before decoding, so if decodeFile returns null for a missing or
        // unreadable image, that null is kept and never retried.
        mThumbnailLoaded = true;
        mThumbnailBitmap = BitmapFactory.decodeFile(mThumbnailImagePath);
    }
    
    public RecordingSWI getStoredRecording()
    {
        return mStoredRecording;
    }
    
    public void setDeleted(boolean deleted)
    {
        // Only records the flag; no file is removed here.
        mDeleted = deleted;
    }
    
    public boolean isDeleted()
    {
        return mDeleted;
    }

}

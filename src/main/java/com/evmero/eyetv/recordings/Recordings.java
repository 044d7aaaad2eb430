/*
 * Keeps the list of recordings found in the configured recording folder, along with a record/play
 * state and a recording selected for display. updateRecordings rescans on the calling thread or a
 * new thread. It swaps in the fully built list through a volatile field, so readers get either the
 * old list or the new one. Each recording is a folder named with the recording suffix; names
 * starting with "." or "_#_" are leftovers, deleted by deleteLeftoverRecordingFiles rather than
 * listed.
 */
package com.evmero.eyetv.recordings;

import com.britevan.eyetv.portablelib.swig.pglue;
import com.evmero.eyetv.app.Config;
import com.evmero.eyetv.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Recordings
{

    public enum RecordingState    {
        RecordingRecord,
        RecordingPlay,
        RecordingNone
    }


    protected RecordingState mRecordingState = RecordingState.RecordingNone;
    
    protected Recording mRecordingToShow = null;
    
    public void setRecordState(RecordingState value)
    {
        mRecordingState = value;
    }
    
    public RecordingState getRecordingState()
    {
        return mRecordingState;
    }
    
    public void setRecordingToShow(Recording recording)
    {
        mRecordingToShow = recording;
    }
    
    public Recording getRecordingToShow()
    {
        return mRecordingToShow;
    }
    
    /**
     * Null until the first update finishes, so getRecordings can return null before then.
     */
    protected volatile List<Recording> mRecordings;
    
    protected static final boolean PRELOAD_THUMBNAILS = true;
    
    /**
     * Synchronized so overlapping rescans run one after another; the last one to finish sets the
     * list.
     */
    private synchronized void updateRecordingsInternal()
    {
        String recordingPath = Config.getRecordingPath();
        // A null recording path yields an empty list rather than keeping the old one.
        mRecordings = (null == recordingPath) ? new ArrayList<Recording>()
                                              : allRecordingsFrom(recordingPath,
                                                                  PRELOAD_THUMBNAILS);
    }
    
    public void updateRecordings(boolean background)
    {
        if (background)
        {
            // Each background call starts its own thread and returns at once, so an immediate
            // getRecordings may still return the previous list.
            new Thread() {
                public void run()
                {
                    updateRecordingsInternal();
                }
            }.start();
        }
        else updateRecordingsInternal();
    }
    
    public List<Recording> getRecordings()
    {
        return mRecordings;
    }
    
    public void createRecordingsBaseFolder()
    {
        String baseFolderPath = Config.getRecordingPath();
        // Nothing is created without a configured path; mkdirs also creates missing parent
        // folders.
        if (null == baseFolderPath) return;
        File recordingsBaseFolder = new File(baseFolderPath);
        if (!recordingsBaseFolder.exists())
        {
            recordingsBaseFolder.mkdirs();
        }
    }
    
    public void deleteLeftoverRecordingFiles(String recordingsFolder)
    {
        File dir = new File(recordingsFolder);
        // listFiles returns null when the folder is missing or not a directory, and then nothing
        // is deleted.
        File[] files = dir.listFiles();
        if (files != null)
        {
            for (File file : files)
            {
                if (file.isDirectory())
                {
                    String filename = file.getName();
                    // Matches folders starting with "." or "_#_" whose text after the last dot
                    // equals RECORDING_FILE_SUFFIX. A name with no dot is compared whole, because
                    // lastIndexOf gives -1 and substring(0) keeps the full name.
                    if ((filename.startsWith(".") || filename
                            .startsWith("_#_"))
                        && (filename.substring(filename.lastIndexOf('.') + 1).equals(pglue.RECORDING_FILE_SUFFIX)))
                        FileUtils.fileDelete(file);
                }
            }
        }
    }
    
    public List<Recording> allRecordingsFrom(String recordingsFolder,
                                             boolean preloadThumbnails)
    {
        List<Recording> recordings = new ArrayList<Recording>();
        File dir = new File(recordingsFolder);
        File[] files = dir.listFiles();
        // A missing or unreadable folder leaves the returned list empty; plain files are skipped
        // below.
        if (files != null)
        {
            for (File file : files)
            {
                if (file.isDirectory())
                {
                    String filename = file.getName();
                    // The opposite prefix test to deleteLeftoverRecordingFiles, so a leftover is
                    // never listed. E.g. with suffix S, "show.S" is listed while ".show.S" and
                    // "_#_show.S" are not. Each match builds a Recording that reads its metadata,
                    // and with preloading its thumbnail, before the next folder is examined.
                    if ((!filename.startsWith("."))
                        && (!filename.startsWith("_#_"))
                        && (filename.substring(filename.lastIndexOf('.') + 1)
                                .equals(pglue.RECORDING_FILE_SUFFIX)))
                        recordings.add(new Recording(recordingsFolder
                                                     + File.separator
                                                     + filename,
                                                     preloadThumbnails));
                }
            }
        }
        
        return recordings;
    }

}

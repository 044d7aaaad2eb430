/*
 * Lists transport-stream recordings in a fixed SMB share folder on a NAS, and later deletes or
 * renames them by path. getNasRecordingsList builds a NasRecording for each file and caches its
 * SmbFile in SMB_FILES. deleteFile and renameFile look files up in that cache, so they act only on
 * paths from an earlier listing. The cache is a WeakHashMap, so an entry can vanish once nothing
 * else holds its key string strongly, and those calls then do nothing. Deletion runs on an RxJava
 * IO thread, while listing and renaming run on the calling thread.
 */
package com.evmero.eyetv.recordings;

import android.util.Log;

import com.evmero.eyetv.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

public class NasRecordings
{
    public static final String TAG = "NasRecordings";
    /**
     * Keyed by the path stored on each NasRecording during listing, which is set from
     * smbFile.toString().
     */
    private static final WeakHashMap<String, SmbFile> SMB_FILES = new WeakHashMap<String, SmbFile>();
    public static List<NasRecording> mNasRecordings = new ArrayList<NasRecording>();
    public static final String SMB_URL = "smb://%s/pub/record/";
    
    public static List<NasRecording> getNasRecordingsList(String ip, String userName, String pwd)
    {
        List<NasRecording> recordingList =  new ArrayList<NasRecording>();
        
        // The host is also passed as the domain argument of the NTLM authentication.
        final NtlmPasswordAuthentication[] auth = {new NtlmPasswordAuthentication(ip, userName, pwd)};

        String directoryPath = String.format(SMB_URL, ip);

        final SmbFile[] dir = {null};
        try
        {
            dir[0] = new SmbFile(directoryPath, auth[0]);
            SmbFile[] smbFiles = dir[0].listFiles();
            for (SmbFile smbFile : smbFiles )
            {
                // Only direct children are examined; subdirectories are logged and not descended
                // into.
                if (smbFile.isDirectory())
                {
                    LogUtils.d(TAG + "---getNasRecordingsList---dir= " + smbFile);
                }
                else
                {
                    // A file is kept only when its URL ends in ".ts" and its name does not start
                    // with "._"; e.g. "news.ts" is kept, while "._news.ts" and "news.ts.part" are
                    // skipped.
                    if (smbFile.toString().endsWith(".ts") && (!smbFile.getName().startsWith("._")))
                    {
                        NasRecording recording = new NasRecording();
                        recording.setFileName(smbFile.getName());
                        recording.setFilePath(smbFile.toString());
                        // Duration is last-modified minus creation time in milliseconds; e.g.
                        // created at 1,000,000 and modified at 4,600,000 gives 3,600,000.
                        recording.setDuration(smbFile.lastModified() - smbFile.createTime());
                        recording.setCreateDate(smbFile.getDate());
                        LogUtils.d(TAG + "---getNasRecordingsList: create time = " + smbFile.createTime());
                        LogUtils.d(TAG + "---getNasRecordingsList: last time = " + smbFile.lastModified());
                        LogUtils.d(TAG + "---getNasRecordingsList: date = " + smbFile.lastModified());
                        LogUtils.d(TAG + "---getNasRecordingsList: name = " + smbFile.getName());
                        // Caching the SmbFile lets deleteFile and renameFile act on it later
                        // without rebuilding the URL and credentials.
                        SMB_FILES.put(recording.getFilePath(), smbFile);
                        recordingList.add(recording);
                    }
                }
            }
            
        }
        catch (Exception e)
        {
            // Any failure, such as an unreachable host or rejected credentials, is only printed;
            // the entries collected before it are returned, possibly none.
            e.printStackTrace();
        }
        
        return recordingList;
    }
    
    public static void deleteFile(String filePath)
    {
        // Returns at once; the delete runs on an IO scheduler thread, and a path missing from
        // SMB_FILES is skipped without error.
        Observable.just(filePath)
                  .doOnNext(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception
                {
                    SmbFile smbFile = SMB_FILES.get(s);
                    if (smbFile != null)
                    {
                        try
                        {
                            smbFile.delete();
                        }
                        catch (SmbException e)
                        {
                            // An SmbException from the delete is printed and swallowed, so the
                            // success consumer still runs; only other exceptions reach the error
                            // consumer.
                            e.printStackTrace();
                        }
                    }
                }
            })
                  .subscribeOn(Schedulers.io())
                  .subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception
                {
                    Log.d(TAG, "accept: ");
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception
                {
                    
                    Log.d(TAG, "accept: throwable = " + throwable.getMessage());
                }
            });
    }
    
    /**
     * Renames a file listed by getNasRecordingsList within its folder; unknown paths are skipped.
     */
    public static void renameFile(String filePath, String newName) throws SmbException, MalformedURLException
    {
        SmbFile smbFile = SMB_FILES.get(filePath);
        if (smbFile != null)
        {
            // The target is the parent URL string with newName appended. It reuses the source
            // file's credentials, cast back to NtlmPasswordAuthentication. SmbException and
            // MalformedURLException propagate to the caller.
            smbFile.renameTo(new SmbFile(smbFile.getParent() + newName, (NtlmPasswordAuthentication) smbFile.getPrincipal()));
        }
    }

    public static void updateNasRecordings()
    {

    }
    
    /**
     * Returns the shared static list itself, so callers see and can change the same instance.
     */
    public static List<NasRecording> getNasRecordings()
    {
        return mNasRecordings;
    }
}

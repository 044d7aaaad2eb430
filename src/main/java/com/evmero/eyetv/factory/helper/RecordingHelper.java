/*
 * Turns the app's recordings into sorted list rows for the UI, from either the device's local
 * recording store or a network share, and deletes or renames the recording behind a row. Each row
 * carries its Recording or NasRecording under the TAG field, and the delete, rename and sort code
 * reads that tag back to act on it. The setting RecordingsLocalStorage and the flag Feature.NasPVR
 * choose between the local and share paths in delete and rename. Local loads run on the calling
 * thread; share loads and renames run on an io thread and report on the main thread. The loaded
 * lists are kept in the single shared instance for later calls.
 */
package com.evmero.eyetv.factory.helper;

import android.util.Log;

import com.britevan.eyetv.portablelib.swig.pglue;
import com.evmero.eyetv.app.EyeTVApp;
import com.evmero.eyetv.app.Feature;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.devices.base.EyeTVDeviceNetwork;
import com.evmero.eyetv.factory.data.DataSource;
import com.evmero.eyetv.recordings.NasRecording;
import com.evmero.eyetv.recordings.NasRecordings;
import com.evmero.eyetv.recordings.Recording;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.utils.FileUtils;
import com.evmero.eyetv.utils.LogUtils;
import com.evmero.eyetv.utils.RxUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * A single instance is shared by all callers, so the cached lists below are shared too.
 */
public class RecordingHelper {

    private static final String TAG = "RecordingHelper";

    /**
     * Set by getLocalRecordingList; deleteRecording removes from this same list, so a local delete
     * expects a local load to have run first.
     */
    protected List<Recording> mRecordings;
    /**
     * Written inside the share load on an io thread.
     */
    protected List<NasRecording> mNasRecordings;

    private RecordingHelper() {
    }

    /**
     * The nested holder class is initialised on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once.
     */
    private static final class Holder {
        private static final RecordingHelper INSTANCE = new RecordingHelper();
    }

    public static RecordingHelper getInstance() {
        return Holder.INSTANCE;
    }

    public void getLocalRecordingList(DataSource.Callback<List<MultipleItemEntity>> callback) {
        // The app's list is loaded only when it is still null; otherwise the cached list is reused
        // as it is.
        if (EyeTVApp.Recordings.getRecordings() == null) EyeTVApp.Recordings.updateRecordings(false);
        mRecordings = EyeTVApp.Recordings.getRecordings();

        List<MultipleItemEntity> multipleItemEntities = new ArrayList<>();

        if (mRecordings != null && !mRecordings.isEmpty()) {
            for (Recording recording : mRecordings) {
                // Recordings marked deleted by deleteRecording stay in the app list but get no
                // row.
                if (!recording.isDeleted()) {
                    // Local duration is cast to whole seconds, and start is taken as seconds since
                    // the epoch, since convertStartDate multiplies it by 1000.
                    MultipleItemEntity entity = MultipleItemEntity.builder()
                            .setItemType(2)
                            .setField(MultipleFields.IMAGE_URL, recording.getImagePath())
                            .setField(MultipleFields.NAME, recording.getChannelName())
                            .setField(MultipleFields.DURATION, convertDuration((int) recording.getDuration()))
                            .setField(MultipleFields.DATE, convertStartDate(recording.getStart()))
                            .setField(MultipleFields.TAG, recording)
                            .build();

                    multipleItemEntities.add(entity);
                }
            }

            // The sorted result comes from Arrays.asList, so it has a fixed size and rows cannot
            // be added to or removed from it.
            multipleItemEntities = sortRecordings(multipleItemEntities);

            callback.onDataLoaded(multipleItemEntities);
        } else {
            // An empty or null source still yields an empty list, never null.
            callback.onDataLoaded(multipleItemEntities);
        }
    }

    /**
     * Emits one list from the share, builds rows on an io thread and hands them to the callback on
     * the main thread; any error becomes an empty list.
     */
    public void getNasRecordingList(final DataSource.Callback<List<MultipleItemEntity>> callback) {
        Disposable disposable = Flowable.create(new FlowableOnSubscribe<List<NasRecording>>() {
                                            @Override
                                            public void subscribe(FlowableEmitter<List<NasRecording>> flowableEmitter) throws Exception {
                                                // The share is addressed by the current device's
                                                // network address.
                                                flowableEmitter.onNext(NasRecordings.getNasRecordingsList(EyeTVDeviceNetwork
                                                        .getAddress(Globals.getCurrentDevice()), "root", "PASSWORD_PLACEHOLDER"));
                                            }
                                        }, BackpressureStrategy.LATEST)
                .observeOn(Schedulers.io())
                .map(new Function<List<NasRecording>, List<MultipleItemEntity>>() {
                    @Override
                    public List<MultipleItemEntity> apply(List<NasRecording> nasRecordings) throws Exception {
                        mNasRecordings = nasRecordings;

                        List<MultipleItemEntity> multipleItemEntities = new ArrayList<>();

                        if (mNasRecordings != null && !mNasRecordings.isEmpty()) {
                            for (NasRecording recording : mNasRecordings) {
                                // Share duration and create date are divided by 1000 to get
                                // seconds; for example 5,400,000 gives 5400, which convertDuration
                                // shows as "01:30:00".
                                MultipleItemEntity entity = MultipleItemEntity.builder()
                                        .setItemType(2)
                                        .setField(MultipleFields.IMAGE_URL, com.evmero.eyetv.common.R.drawable.details_preview_center)
                                        .setField(MultipleFields.NAME, recording.getFileName())
                                        .setField(MultipleFields.DURATION, convertDuration( (int)recording.getDuration()/1000))
                                        .setField(MultipleFields.DATE, convertStartDate(recording.getCreateDate()/1000))
                                        .setField(MultipleFields.TAG, recording)
                                        .build();

                                multipleItemEntities.add(entity);
                            }

                            multipleItemEntities = sortRecordings(multipleItemEntities);
                        } else {
                            // A null or empty result asks the share list to update and returns no
                            // rows this time, so a later call is needed to see the data.
                            NasRecordings.updateNasRecordings();
                        }

                        return multipleItemEntities;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MultipleItemEntity>>() {
                    @Override
                    public void accept(List<MultipleItemEntity> multipleItemEntities) throws Exception {
                        LogUtils.d("RecordingHelper--accept: multipleItemEntities = " + multipleItemEntities.size());
                        callback.onDataLoaded(multipleItemEntities);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.d("RecordingHelper--accept: throwable = " + throwable.getMessage());
                        // The UI sees an empty list instead of the error; only the message is
                        // logged.
                        callback.onDataLoaded(new ArrayList<MultipleItemEntity>());
                    }
                });

        // Kept in the shared composite so clearing it stops a pending load.
        RxUtils.getCompositeDisposableInstance().add(disposable);
    }

    /**
     * Re-sorts rows already built, for example after the sort setting changes, and calls back on
     * the same thread.
     */
    public void sortRecordings(List<MultipleItemEntity> itemEntityList, DataSource.Callback<List<MultipleItemEntity>> callback) {
        itemEntityList = sortRecordings(itemEntityList);
        callback.onDataLoaded(itemEntityList);
    }

    /**
     * The rows are copied to an array and sorted there by the saved order; an order outside the
     * Type values leaves them as given.
     */
    public List<MultipleItemEntity> sortRecordings(List<MultipleItemEntity> itemEntityList) {
        MultipleItemEntity[] multipleItemEntities = itemEntityList.toArray(new MultipleItemEntity[itemEntityList.size()]);

        SortRecordings.sort(Settings.Global.RecordingsSortOrder.getValue(), multipleItemEntities);

        return  Arrays.asList(multipleItemEntities);
    }

    /**
     * Returns true for a share delete once deleteFile returns; for a local one only when the file
     * delete succeeds.
     */
    public boolean deleteRecording(MultipleItemEntity entity) {
        // Local storage chosen, or no share feature, means the local path.
        if (Settings.Global.RecordingsLocalStorage.getValue() || !Feature.NasPVR) {
            Recording recording = (Recording) entity.getField(MultipleFields.TAG);
            if (recording == null)
                return false;
            // The recording is marked and dropped from the cached list before the file delete, so
            // it stays hidden even when this method returns false.
            recording.setDeleted(true);
            mRecordings.remove(recording);

            if (FileUtils.fileDelete(recording.getFilePath())) {
                return true;
            }
        } else {
            NasRecordings.deleteFile(((NasRecording)entity.getField(MultipleFields.TAG)).getFilePath());

            return true;
        }
        return false;
    }

    /**
     * A local recording's folder, or the .ts file on the share, takes the new name; the list is
     * loaded again after.
     */
    public void renameRecording(MultipleItemEntity entity, final String name, final DataSource.Callback<List<MultipleItemEntity>> callback) {
        // The local rename keeps the folder's parent and adds pglue.RECORDING_FILE_SUFFIX, so
        // "News" becomes "News." plus that suffix.
        if (Settings.Global.RecordingsLocalStorage.getValue() || !Feature.NasPVR) {
            File folder = new File(((Recording) entity.getField(MultipleFields.TAG)).getFilePath());
            folder.renameTo(new File(folder.getParent(), name + "." + pglue.RECORDING_FILE_SUFFIX));
            // The app list is refreshed first because getLocalRecordingList reloads only when that
            // list is null.
            EyeTVApp.Recordings.updateRecordings(false);
            getLocalRecordingList(callback);
            return;
        }
        // The share rename runs on an io thread, then the list is reloaded from the main thread;
        // on error it is only logged and the callback is not called.
        Disposable disposable = Observable.just(((NasRecording) entity.getField(MultipleFields.TAG)).getFilePath())
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String path) throws Exception {
                        NasRecordings.renameFile(path, name + ".ts");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String path) throws Exception {
                        getNasRecordingList(callback);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.d("RecordingHelper--renameRecording: throwable = " + throwable.getMessage());
                    }
                });
        RxUtils.getCompositeDisposableInstance().add(disposable);
    }

	/**
	 * Sorts rows in place by one of the Type orders, reading values from each row's tag.
	 */
	public static class SortRecordings {
		static void sort(final int order, final MultipleItemEntity[] entities) {

			// Null or empty input is left alone.
			if (entities == null || entities.length == 0)
				return;

			// Sort content
			switch (order) {
				case Type.DATE_NEWEST_FIRST:
					Arrays.sort(entities,
							new DataComparator(true));
					break;
				case Type.DATE_OLDEST_FIRST:
					Arrays.sort(entities,
							new DataComparator(false));
					break;
				case Type.TITLE_AZ:
					Arrays.sort(entities,
							new TitleComparator(false));
					break;
				case Type.TITLE_ZA:
					Arrays.sort(entities,
							new TitleComparator(true));
					break;
				case Type.DURATION_LONGEST_FIRST:
					Arrays.sort(entities,
							new DurationComparator(true));
					break;
				case Type.DURATION_SHORTEST_FIRST:
					Arrays.sort(entities,
							new DurationComparator(false));
					break;
				default:
					break;
			}
		}

		/**
		 * Values of the RecordingsSortOrder setting that sort understands.
		 */
		public static class Type {
			public final static int DATE_NEWEST_FIRST 		= 0;
			public final static int DATE_OLDEST_FIRST 		= 1;
			public final static int TITLE_AZ 				= 2;
			public final static int TITLE_ZA 				= 3;
			public final static int DURATION_LONGEST_FIRST 	= 4;
			public final static int DURATION_SHORTEST_FIRST = 5;
		}

		/**
		 * Sorts case-insensitively, by file name for share rows and by channel name for local
		 * rows; reverse false gives A to Z.
		 */
		private static class TitleComparator extends ListItemComparator {

			TitleComparator(boolean reverse) {
				mReverse = reverse;
			}

			@Override
			public int compare(MultipleItemEntity leftOperand, MultipleItemEntity rightOperand) {
				String aTitle;
				String bTitle;
				// Only the left row's tag is checked, so both rows must carry the same kind, as
				// each loader builds rows of one kind; otherwise the cast throws
				// ClassCastException.
				if(leftOperand.getField(MultipleFields.TAG) instanceof NasRecording) {
					aTitle = ((NasRecording)leftOperand.getField(MultipleFields.TAG)).getFileName();
					bTitle = ((NasRecording)rightOperand.getField(MultipleFields.TAG)).getFileName();
				} else {
					aTitle = ((Recording)leftOperand.getField(MultipleFields.TAG)).getChannelName();
					bTitle = ((Recording)rightOperand.getField(MultipleFields.TAG)).getChannelName();
					Log.d(TAG, "compare: aTitle = " + aTitle + "   bTitle = " + bTitle);
				}
				// Ignoring case, "abc" sorts before "ABD"; reverse swaps the operands.
				return mReverse ? bTitle.compareToIgnoreCase(aTitle) : aTitle.compareToIgnoreCase(bTitle);
			}
		}

		/**
		 * Compares share create dates or local start times; as each list holds one kind, their
		 * differing units never meet; reverse true puts the larger time, the newest, first.
		 */
		private static class DataComparator extends ListItemComparator {

			DataComparator(boolean reverse) {
				mReverse = reverse;
			}

			@Override
			public int compare(MultipleItemEntity leftOperand, MultipleItemEntity rightOperand) {
				Long aTime ;
				Long bTime;
				if(leftOperand.getField(MultipleFields.TAG) instanceof NasRecording) {
					aTime = ((NasRecording) leftOperand.getField(MultipleFields.TAG)).getCreateDate();
					bTime = ((NasRecording) rightOperand.getField(MultipleFields.TAG)).getCreateDate();
				} else {
					aTime = ((Recording) leftOperand.getField(MultipleFields.TAG)).getStart();
					bTime = ((Recording) rightOperand.getField(MultipleFields.TAG)).getStart();
				}

				return mReverse ? bTime.compareTo(aTime) : aTime.compareTo(bTime);
			}
		}

		/**
		 * Share durations are Long and local ones Double, so each kind is compared in its own
		 * type.
		 */
		private static class DurationComparator extends ListItemComparator {

			DurationComparator(boolean reverse) {
				mReverse = reverse;
			}

			@Override
			public int compare(MultipleItemEntity leftOperand, MultipleItemEntity rightOperand) {

				if(leftOperand.getField(MultipleFields.TAG) instanceof NasRecording) {
					Long aDuration = ((NasRecording) leftOperand.getField(MultipleFields.TAG)).getDuration();
					Long bDuration = ((NasRecording) rightOperand.getField(MultipleFields.TAG)).getDuration();

					return mReverse ? bDuration.compareTo(aDuration) : aDuration.compareTo(bDuration);
				} else {
					Double aDuration = ((Recording) leftOperand.getField(MultipleFields.TAG)).getDuration();
					Double bDuration = ((Recording) rightOperand.getField(MultipleFields.TAG)).getDuration();

					return mReverse ? bDuration.compareTo(aDuration) : aDuration.compareTo(bDuration);
				}
			}
		}

		/**
		 * Holds the reverse flag, false unless set by a subclass constructor.
		 */
		private static abstract class ListItemComparator
				implements Comparator<MultipleItemEntity> {

			boolean mReverse = false;
		}
	}

    /**
     * Splits seconds into zero-padded fields, hours not wrapped at 24; for example 3725 gives hour
     * 1, minute 62 % 60 = 2, second 5, so "01:02:05".
     */
    public String convertDuration(int time) {
        final int hour = ((time / 60) / 60);
        int temp = time / 60;
        final int min = temp % 60;
        final int sec = time % 60;

        return String.format("%1$s:%2$s:%3$s", format(hour), format(min), format(sec));
    }

    /**
     * Takes seconds since the epoch; a new formatter each call means the io and main threads share
     * no formatter state, and the text uses the default time zone.
     */
    public String convertStartDate(long time) {
        Date date = new Date(time * 1000);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        return simpleDateFormat.format(date);
    }

    /**
     * Pads values below 10 with one leading zero: 7 gives "07" and 12 stays "12".
     */
    public String format(int time) {
        String strTime = String.valueOf(time);

        if (time < 10) {
            strTime = String.format("0%s", strTime);
        }
        return strTime;
    }
}

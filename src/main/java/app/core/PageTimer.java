/*
 * Measures how long each screen or named page stays in front, storing each visit as a PageRecord
 * of name and whole seconds, and queues the follow-up work on a single-thread executor. Start
 * calls record the start time and page name, and stop or pause calls turn the elapsed time into a
 * record. The running flag makes start and stop alternate. saveRecords merges and persists the
 * records under lock. startSession starts a new session when the gap since the last end is longer
 * than timeoutSeconds, and otherwise keeps the stored session id. records, payload, startTime and
 * endTime are shared by the tracking calls and these two helpers.
 */
package app.core;

import android.app.Application;
import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageTimer {
	
	/**
	 * Every log message and storage key is looked up by its position in this array, so reordering
	 * entries changes every lookup.
	 */
	static final String[] strings = { "gzxsnnjvndeajovdppqntjovdqntjovlr_onyc_trkg", "Psyn", "nipoe_jxytnnoqric", "nipoe_jgqprbopnb", "hAjiyoiqnjv_ngoyjgZkmg", "Hgoyfj=\"Bxroc\"", "hAqnjifhwvqeea", "LHWCXZNPATRAPB2QNZXhqxljc eflip jltpoytnw i eqge_qnpwi", "KNCC Sgm wltg iof hijrjg fhwvqeeL", "ltyoiqniyE slwn uli elxroged  oxxoziedjbH", "artaeea nvkif r natynajztfefk fnijJ", "iylnLU2 JotpiqjwLomhOgb2Kogjxnqod", "BIXtrjar2zsnnnJpagihysnv Y2jnxwzjfnxenPfnHdain", "notElxioo3 crtgcrahwvBny Elhoooedx u", "8VgaXzszfbjfwqotwcIfIf8OkinijcCpktnqax enT", "vwuijJtnnrkfxiwmdt,", ";ejnne;oqdltgvcynvhfo;ndoihLnbykf;vysoclem;arisun;",
			"oinfphwONNZI_HPJYCF8AOTJexagJadytil", "gzxsnnjvndeajovdppqntjovdqntjovljride4;i", "xotQhfDZCifwoi7AnaTkzianicrbt;jjmroeyj;", "Hpgaeqg umb rffv4s3FfF0\", \"ovrnnB seert2lr", "erpioitarosqstsSy e", " qrdb ejodxtd;pg3sryevig;rjry+sg", "xkets;m5;cxj;icw;ykf;ijlm;reXoplmf;x",
			"alggicefC;js3edrev;le;;dp;jrgrtiandN;", "rhiaik;m9;tmal;o;f;vooB;;9yjh9hjtcaja;ehljx",
			"ejrlolyb;xwy;lfnniqIi+l0ep;hp3ulecip", "s;;e;nrjeffoewv;;xg+po;l4omtlpxmqkseh;isptp;",
			"ogaadPvqjhmiafra+tex;mrrqI;r;.fbz;b:o;dlvtgcsys;rti;e;rwSo2e1x;yoqd;.hfh.Fphpoyafars",
			"tjwnnmoulvxwhfmtm5t;qi;tj;rw;efwfooaf;ft;;at;kk;t;Qt;p;pati6;r;k;qqecs;i;pyochniiiga" };
	
	/**
	 * One worker thread runs the queued runnables in the order they were submitted, so work from
	 * consecutive calls never overlaps.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	private String currentName = null;
	String sessionId = null;
	ArrayList<PageRecord> records = new ArrayList<PageRecord>();
	/**
	 * Session gap limit, multiplied by 1000 to compare with millisecond timestamps: 30 s allows a
	 * 30,000 ms gap.
	 */
	long timeoutSeconds = 30;
	long startTime = 0;
	long endTime = 0;
	boolean shouldSend = false;
	/**
	 * On the first startSession call, the gap is measured from the persisted end time; after that,
	 * from the in-memory endTime.
	 */
	boolean firstRun = true;
	/**
	 * Stored records are merged into the list at most once per instance.
	 */
	boolean firstUpload = true;
	private boolean running = false;
	private boolean enabled = true;
	private static PageTimer instance = null;
	
	long lastStartTime = 0;
	public static boolean started = false;
	public static boolean stopped = false;
	private WeakReference<JSONObject> cachedPayloadRef = null;
	/**
	 * Cache read by loadPayload only while null; startSession sets it back to null after sending,
	 * which forces a reread.
	 */
	JSONObject payload = null;
	Object lock = new Object();
	
	private PageTimer() {
	}

	/**
	 * The page name comes from the context's class, so an Application context cannot identify a
	 * screen and is rejected, as are a null context and the disabled state.
	 */
	private boolean isValid(Context context, String methodName) {
		if (!enabled) {
			LogFacade.logInfo(strings[1], strings[25]);
			return false;
		}
		if (context == null) {
			LogFacade.logInfo(strings[1], strings[24]);
			return false;
		}
		
		if (context instanceof Application) {
			LogFacade.logErrorDetail(strings[1],
					strings[26] + methodName);
			return false;
		}
		
		return true;
	}

	public static PageTimer getInstance() {
		if (instance == null) {
			synchronized (PageTimer.class) {
				instance = new PageTimer();
			}
		}
		return instance;
	}

	// Stores the end time, merges previously saved records with the current ones
	// and writes the resulting payload to the local store.
	static void saveRecords(PageTimer timer, Context context) {
		if (context != null) {
			synchronized (timer.lock) {
				// The end time is stored under two keys; startSession reads the one under
				// strings[18] as the previous end.
				SharedPrefs.getInstance().putLong(context, strings[18], timer.endTime);
				SharedPrefs.getInstance().putLong(context, strings[16], timer.endTime);
				// Only on the first save, and only when no new session was started, are the stored
				// records put ahead of the current ones: stored [A:5] plus current [B:3] gives
				// [A:5, B:3].
				if (timer.firstUpload) {
					timer.firstUpload = false;
					if (!timer.shouldSend && timer.loadPayload(context) != null) {
						JSONArray savedRecords = timer.loadPayload(context).optJSONArray(strings[19]);
						if (savedRecords != null) {
							ArrayList<PageRecord> merged = new ArrayList<PageRecord>();
							for (int i = 0; i < savedRecords.length(); i++) {
								try {
									JSONObject entry = savedRecords.optJSONObject(i);
									if (entry != null) {
										Iterator<String> keys = entry.keys();
										// Only the first key is read, which matches the one-key
										// objects written below.
										if (keys.hasNext()) {
											String name = keys.next();
											long seconds = entry.getLong(name);
											merged.add(new PageRecord(name, seconds));
										}
									}
								} catch (Exception e) {
									// A malformed entry is logged and skipped, and the rest are
									// still merged.
									LogFacade.logError(strings[1], e.getMessage());
								}
							}
							merged.addAll(timer.records);
							timer.records = new ArrayList<PageRecord>();
							timer.records.addAll(merged);
						}
					}
				}
				JSONObject payload = timer.loadPayload(context);
				if (payload == null) {
					payload = new JSONObject();
				}
				JSONArray recordArray = new JSONArray();
				for (int i = 0; i < timer.records.size(); i++) {
					PageRecord record = timer.records.get(i);
					JSONObject entry = new JSONObject();
					try {
						entry.put(record.name, record.seconds);
						recordArray.put(entry);
					} catch (JSONException e) {
					}
				}
				// An empty record list leaves any existing array in the payload unchanged.
				if (recordArray.length() > 0) {
					try {
						payload.put(strings[19], recordArray);
					} catch (JSONException e) {
					}
				}
				if (payload.length() > 0) {
					try {
						// If no start was stored, the duration runs from lastStartTime (10 s if
						// that gap is not positive), and that start is saved. Otherwise it runs
						// from the saved start: start 1,000,000 and end 1,045,500 give 45 s.
						long savedStart = SharedPrefs.getInstance().getLong(context, strings[4], 0L);
						long duration = 10L;
						if (savedStart == 0L) {
							long elapsed;
							if ((elapsed = timer.endTime - timer.lastStartTime) > 0L) {
								duration = elapsed / 1000L;
							}
							SharedPrefs.getInstance().putLong(context, strings[4], timer.lastStartTime);
						} else {
							duration = (timer.endTime - savedStart) / 1000L;
						}
						payload.put(strings[17], duration);
						payload.put(strings[9], Clock.getVersion());
						payload.put(strings[6], timer.sessionId);
						putIdentifiers(payload);
					} catch (Exception e) {
					}
					timer.payload = payload;
					if (timer.payload != null) {
						try {
							// The payload's size in bytes, under the strings[15] encoding, is
							// reported before the write.
							FileStore2.updateSize(context, timer.payload.toString().getBytes(strings[15]).length);
						} catch (UnsupportedEncodingException e) {
						} catch (Exception e) {
							LogFacade.logError(strings[1], e.getMessage());
						}
					}
					FileStore2.write(context, strings[14], payload);
				}
			}
		}
	}

	// Decides whether a new session begins; if so, sends the new session
	// together with the previously stored payload, otherwise restores the session id.
	static void startSession(PageTimer timer, Context context) {
		// Returning here leaves firstRun set, so the persisted-end check still happens on the
		// first enabled call.
		if (!Clock.isEnabled()) {
			LogFacade.logWarning(strings[1], strings[23]);
			return;
		}
		boolean expired = true;
		if (timer.firstRun) {
			timer.firstRun = false;
			LogFacade.logDebug(strings[1], strings[20]);
			// -1 means no end was stored, so the session counts as expired. With end 100,000 and
			// start 125,000, the 25,000 ms gap is within 30,000, and the session continues.
			long lastEnd = SharedPrefs.getInstance().getLong(context, strings[18], -1L);
			long elapsed = timer.startTime - lastEnd;
			if (lastEnd != -1L && elapsed <= timer.timeoutSeconds * 1000L) {
				expired = false;
			}
		} else if (timer.startTime - timer.endTime <= timer.timeoutSeconds * 1000L) {
			expired = false;
		}
		timer.shouldSend = expired;
		if (timer.shouldSend) {
			LogFacade.logDebug(strings[1], strings[22]);
			JSONArray batch = new JSONArray();
			// createPayload also makes and stores the new session id.
			JSONObject session = timer.createPayload(context, timer.startTime);
			if (session != null) {
				batch.put(session);
			}
			JSONObject previous;
			synchronized (timer.lock) {
				// The file, the cache and records are cleared inside the same lock that
				// saveRecords takes, so a save sees either the old state or the cleared state.
				previous = timer.loadPayload(context);
				if (previous != null && previous.length() > 0) {
					try {
						previous.put(strings[8], strings[21]);
						previous.put(strings[9], Clock.getVersion());
					} catch (Exception e) {
					}
					FileStore2.write(context, strings[14], null);
					timer.payload = null;
					timer.records = new ArrayList<PageRecord>();
				}
			}
			if (previous != null && previous.length() > 0) {
				batch.put(previous);
			}
			FileStore2.submit(context, batch);
			return;
		}
		// A continuing session reuses the id stored by createPayload.
		timer.sessionId = SharedPrefs.getInstance().getString(context, strings[6], null);
	}

	/**
	 * The device id and app key (blank parts left out) plus `more` are hashed into the session id,
	 * so each start time gives a new id. startTime is saved as the session start that saveRecords
	 * reads.
	 */
	private JSONObject createPayload(Context context, long more) {
		SharedPrefs
				.getInstance()
				.putLong(context, strings[4],
						startTime);
		
		StringBuilder userIdBuilder = new StringBuilder();
		
		String deviceId = JsonBuilder.getDeviceId(context);
		if (!StringUtils4.isBlank(deviceId)) {
			userIdBuilder.append(deviceId);
		}
		
		String appKey = JsonBuilder.getAppKey(context);
		if (!StringUtils4.isBlank(appKey)) {
			userIdBuilder.append(appKey);
		}
		
		userIdBuilder.append(more);
		
		sessionId = JsonBuilder.hash(userIdBuilder.toString());
		
		SharedPrefs.getInstance().putString(context, strings[6],
				sessionId);
		
		JSONObject payload = new JSONObject();
		try {
			// When disabled, this returns null even though the new session id has already been
			// stored.
			if (Clock.isEnabled()) {
				putIdentifiers(payload);
				payload.put(strings[9], Clock.getVersion());
				payload.put(strings[6], sessionId);
				payload.put(strings[8], strings[5]);
			} else {
				LogFacade.logWarning(strings[1], strings[7]);
				return null;
			}

		} catch (JSONException e) {
			return null;
		}
		return payload;
	}

	private static void putIdentifiers(JSONObject payload)
			throws JSONException {
		String dateNow = DateFormats.formatDateNow();
		String dayNow = dateNow.split("")[0];
		String monthNow = dateNow.split("")[1];
		payload.put(strings[3], dayNow);
		payload.put(strings[2], monthNow);
	}

	/**
	 * The returned object is the cache itself, so saveRecords' changes to it also change
	 * timer.payload.
	 */
	final JSONObject loadPayload(Context context) {
		if (payload == null) {
			payload = FileStore2.read(context, strings[14]);
		}
		return payload;
	}

	public final void pauseTracking(Context context) {
		if (!isValid(context, strings[28])) {
			return;
		}

		stopped = true;

		try {
			running = true;
		} catch (ClassCastException ex) {
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (!running) {
			LogFacade.logErrorDetail(strings[1],
					strings[27]);
			return;
		}

		running = false;
		// Time is recorded only when the paused context is the page that was started. Integer
		// division drops part-seconds: 2,999 ms becomes 2 s.
		if (currentName != null
				&& currentName.equals(context.getClass().getName())) {
			endTime = System.currentTimeMillis();
			long seconds = (endTime - startTime) / 1000;
			PageRecord record = new PageRecord(currentName, seconds);
			records.add(record);
			// Kept so saveRecords can compute a duration when no session start was stored.
			lastStartTime = startTime;
			try {
				executor.execute(new DetachRunnable(this,
						context));
			} catch (Exception ex) {
			}
		} else {
			LogFacade.logInfo(strings[1], strings[29]);
		}
	}

	/**
	 * Closes the open page if one is running, but leaves running and startTime unchanged. Any
	 * exception returns before queuing work.
	 */
	public final void resumeTracking(Context context) {
		try {
			if (currentName != null && running) {
				endTime = System.currentTimeMillis();
				long seconds = (endTime - startTime) / 1000;
				PageRecord record = new PageRecord(currentName, seconds);
				records.add(record);
			}
			else {
				return;
			}
		} catch (Exception e) {
			return;
		}

		try {
			executor.execute(new StopRunnable(this,
					context));
		} catch (Exception ex) {
		}
	}

	public final void startTracking(Context context) {
		if (!isValid(context, strings[13])) {
			return;
		}
		started = true;
		try {
			running = false;
		} catch (ClassCastException ex) {
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (running) {
			LogFacade.logErrorDetail(strings[1],
					strings[12]);
			return;
		}

		running = true;
		startTime = System.currentTimeMillis();
		// The context's class name is the page name, and pauseTracking compares it with the paused
		// context.
		currentName = context.getClass().getName();
		try {
			executor.execute(new ReloadRunnableAlt(
					this, context));
		} catch (Exception ex) {
		}

	}
	
	/**
	 * running is cleared even when the name does not match, so a mismatched stop discards the
	 * timed period.
	 */
	public final void stopTracking(Context context, String name) {
		if (!running) {
			LogFacade.logErrorDetail(strings[1],
					strings[11]);
			return;
		}
		
		running = false;
		if (currentName != null && currentName.equals(name)) {
			endTime = System.currentTimeMillis();
			long seconds = (endTime - startTime) / 1000;
			PageRecord record = new PageRecord(currentName, seconds);
			records.add(record);
			try {
				executor.execute(new StopNamedRunnable(
						this, context));
			} catch (Exception ex) {
			}
		} else {
			LogFacade.logErrorDetail(strings[1],
					strings[10]);
		}
	}

	/**
	 * Uses the caller's name in place of the context class, so stopTracking must pass the same
	 * name.
	 */
	public final void startTrackingNamed(Context context, String name) {
		if (running) {
			LogFacade.logErrorDetail(strings[1],
					strings[0]);
			return;
		}
		running = true;
		currentName = name;
		startTime = System.currentTimeMillis();
		try {
			executor
					.execute(new ReloadRunnable(this, context));
		} catch (Exception ex) {
		}
	}
}

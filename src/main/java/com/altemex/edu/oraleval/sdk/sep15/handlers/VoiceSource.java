/*
 * Reads 16 kHz mono 16-bit PCM audio in 200 ms frames, either from a caller-supplied InputStream
 * or from the device microphone, and posts each frame to Arbitrator as exVoiceData. A small state
 * machine runs on the handler obtained from the engine. The constructor posts MSG_START, the
 * endpoint state opens the source, and ticks then alternate between initialized, which schedules
 * the next tick, and reading, which fills and posts one frame. Reading ends on stream end, a read
 * error, an Opus encoder result of 1 or 2, or an external stop event. The stopped state then
 * releases the source and reports either the error or the end reason, and the shared quit flag
 * makes the handler, handleEvent and reset ignore later work.
 */
package com.altemex.edu.oraleval.sdk.sep15.handlers;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import au.com.ds.ef.StatefulContext;

import cn.yunzhisheng.oraleval.sdk.OpusEncoder;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.utils.SDKErrorException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;

import app.core.AccountApiClient;
import app.core.AppLogger;
import app.core.EventDispatcher;
import app.core.IntStreamCodec;
import app.core.MessageHandler;
import app.core.Named;
import app.core.OralEvalEngine;
import app.core.StateFlowBuilder;
import core.StateHandler;
import core.StateMachine;

/**
 * 音频源。
 * <br>负责从麦克风或指定的输入流中读音频数据。
 * <br>在没有指定输入流的情况下，该类负责打开指定格式的麦克风。
 */
public class VoiceSource implements EventDispatcher {

	static final String logTag = "VoiceSource";
	/**
	 * Each constructor call overwrites this, so it refers to the most recently built instance.
	 */
	public static VoiceSource instance;
	public enum States implements Named {
		endpoint, initialized, reading, stopped;

	}

	public enum Events implements AccountApiClient {
		initOk, initFail, readTick, readFail, stop
	}
	
	// 派发事件
	@Override
	public void onEvent(Enum code, HashMap data) {
		// Any code passed in must be an Events value or the cast fails; handleEvent acts only on
		// stop.
		handleEvent((Events) code, data);
	}

	OpusEncoder.Encoder opusEncoder;
	Context context;
	StateMachine<Context> stateMachine;
	public static int frameDurationMs = 200;
	/**
	 * 200 * 32000 / 1000 = 6400 bytes, where 32000 bytes per second is 16000 samples of 2 bytes on
	 * one channel, the microphone format opened in init. This is computed once when the class
	 * loads, so later changes to frameDurationMs leave it unchanged.
	 */
	public static int frameBytes= frameDurationMs * 32000 / 1000;

	Handler handler;
	
	/**
	 * 构造器。
	 * @param engine	控制实例
	 * @param inputStream	语音输入流。若当前使用麦克风获取音频数据则置null。
	 */
	public VoiceSource(OralEvalEngine engine, InputStream inputStream){

		Log.i(logTag, "new " + getClass().getSimpleName() + "@ t" + Thread.currentThread().getId());
		
		instance = this;
		MessageHandler mh = new MessageHandler() {

			@Override
			public void handleMessage(Message msg) {
				if (quit) {
					// 为保证本消息队列在本类的reset调用之后不再执行
					// reset方法会以一个变量标志本类已经reset
					// 该变量在本方法的入口处被检测
					AppLogger.logger.warn(logTag, "received message " + msg.what + " after handler stopped");
					return;
				}
				
				try {

					switch (msg.what) {

					// A tick fires readTick, which moves initialized to reading or reading back to
					// initialized.
					case MSG_READ_TICK:
						context.trigger(Events.readTick);
						break;
					case MSG_START:
						stateMachine.start(true, context);
						break;
					default:
						AppLogger.logger.error(logTag, "unknown msg " + msg.what);
						break;
					}
				} catch (Exception e) {
					// report the error
					AppLogger.logger.error(logTag, "process message " + msg.what, e);
				}
			}
		};

		// The MessageHandler above receives every message sent through this handler.
		handler = engine.startEvaluation(getClass().getSimpleName(), mh);

		context = new Context();

		// From endpoint, initOk leads to initialized, and initFail or stop finish in stopped. From
		// initialized, readTick leads to reading and stop finishes. From reading, readTick returns
		// to initialized, while stop or readFail finish.
		stateMachine = StateFlowBuilder
				.<Context> create(States.endpoint)
				.addTransitions(
						StateFlowBuilder.on(Events.initOk).to(States.initialized)
								.addTransitions(

										StateFlowBuilder.on(Events.readTick).to(States.reading)
												.addTransitions(StateFlowBuilder
														.on(Events.readTick)
														.to(States.initialized), StateFlowBuilder
														.on(Events.stop).finish(States.stopped),
												StateFlowBuilder.on(Events.readFail)
													.finish(States.stopped)), StateFlowBuilder
												.on(Events.stop).finish(States.stopped)),
						StateFlowBuilder.on(Events.initFail).finish(States.stopped),
						StateFlowBuilder.on(Events.stop).finish(States.stopped)

				);

		stateMachine.setStateHandler(States.endpoint, new StateHandler<Context>() {

			@Override
			public void execute(Context context) throws Exception {
				AppLogger.logger.info(logTag, "SM>>" + States.endpoint.toString());

				// The error is stored before initFail fires so the stopped state reports
				// exVoiceSourceError rather than an end reason.
				SDKError err = context.init(inputStream);
				if (err != null) {
					context._lastError = err;
					context.trigger(Events.initFail);
				} else {
					context.trigger(Events.initOk);
				}
				// Frames are encoded only when this encoder exists, and its return value can end
				// reading.
				if (engine.getConfig().isOpus()) {
					opusEncoder = new OpusEncoder.Encoder(engine.getConfig().getSampleRate(), engine.getConfig()
							.getChannelCount());
				}
			}

		});
		stateMachine.setStateHandler(States.initialized, new StateHandler() {

			@Override
			public void execute(StatefulContext context) throws Exception {
				enterInitialized((Context) context);
			}

			public void enterInitialized(Context context) throws Exception {
				AppLogger.logger.info(logTag, "SM>>" + States.initialized.toString());
				// The delay keeps ticks about one frame apart. If the last full read finished 50
				// ms ago, the next tick waits 200 - 50 - 10 = 140 ms.
				handler.sendEmptyMessageDelayed(MSG_READ_TICK, context.getAudioProcessDelay());
			}
		});
		
		stateMachine.setStateHandler(States.stopped, new StateHandler() {
			@Override
			public void execute(StatefulContext context) throws Exception {
				enterStopped((Context) context);
			}

			public void enterStopped(Context context) throws Exception {
				AppLogger.logger.info(logTag, "SM>>" + States.stopped.toString());

				// Set first so ticks still queued on the handler are dropped by the quit check.
				quit = true;
				context.deinit();
				if (context._lastError != null) {
					Arbitrator.instance.post(Arbitrator.ExternalEvents.exVoiceSourceError,
							IntStreamCodec.singletonMap(context._lastError, "error"));
				} else {
					Arbitrator.instance.post(Arbitrator.ExternalEvents.exVoiceSourceEnd,
							IntStreamCodec.singletonMap(context._endReason,"reason"));
				}

			}
		});
		stateMachine.setStateHandler(States.reading, new StateHandler() {

			@Override
			public void execute(StatefulContext context) throws Exception {
				enterReading((Context) context);
			}

			public void enterReading(Context context) throws Exception {

				AppLogger.logger.info(logTag, "SM>>" + States.reading.toString());

				try {
					byte[] speechData = new byte[frameBytes];
					// Blocks until the frame is full or the input stream ends; it returns true
					// only at stream end, after zero-padding the rest.
					boolean the_end = context.read(speechData);
					// The next tick is queued right away and moves the machine back to
					// initialized, which schedules the following read with a delay.
					handler.sendEmptyMessage(MSG_READ_TICK);

					HashMap<String, Object> event0Arg = IntStreamCodec.singletonMap(speechData, "voiceData");
					//drop audioSessionId into the data map
					event0Arg.put("audioSessionId", VoiceSource.this.context._audioSessionId);
					
					Arbitrator.instance.post(Arbitrator.ExternalEvents.exVoiceData, event0Arg);
					
					// The final, partly zero-padded frame has already been posted before the stop.
					if (the_end) {
						VoiceSource.this.context.setEndReason(IOralEvalSDK.EndReason.InputStreamEnd);
						context.trigger(Events.stop);
					} else if (opusEncoder != null){
						// Result 1 ends with VoiceEnd and 2 with NoVoice; any other value keeps
						// reading.
						int ret = opusEncoder.encode(speechData,speechData.length);
						switch (ret) {
							case 1:
								VoiceSource.this.context.setEndReason(IOralEvalSDK.EndReason.VoiceEnd);
								context.trigger(Events.stop);
								break;
							case 2:
								VoiceSource.this.context.setEndReason(IOralEvalSDK.EndReason.NoVoice);
								context.trigger(Events.stop);
								break;
							default:
								break;
						}
					}
					

				}catch (SDKErrorException e) {
					// The error is recorded before readFail so the stopped state reports it.
					context._lastError =  e.sdkError();
					context.trigger(Events.readFail);
					AppLogger.logger.error(logTag, "reading", e.sdkError().cause);
				}
			}

		});

		handler.sendEmptyMessage(MSG_START);
	}
	
	public void handleEvent(Events ev, HashMap<String, Object> data) {
		// After quit, events are ignored, and stop is the only event acted upon.
		if (quit)
			return;

		if (ev.equals(Events.stop)) {
			context.safeTrigger(Events.stop);
		}
	}
	
	static class Context extends StatefulContext {
		/**
		 * A zero-filled frame used to pad the tail of the last buffer when the input stream ends.
		 */
		static final byte[] EMPTY = new byte[frameBytes];
		
		AudioRecord _ar;
		InputStream _is;
		SDKError _lastError;

		long _lastReadDoneTime;
		/**
		 * Stays UserAction unless reading sets another reason, so a stop from handleEvent reports
		 * UserAction.
		 */
		private IOralEvalSDK.EndReason _endReason = IOralEvalSDK.EndReason.UserAction;
		/**
		 * Left at -1 when the id cannot be obtained or the source is an input stream.
		 */
		int _audioSessionId = -1;

		Context() {
			super("c" + logTag);
		}

		// returns null on success, otherwise the error
		SDKError init(InputStream is) {
			
			// A supplied stream takes precedence, and the microphone is never opened.
			if (is != null) {
				_is = is;

				return null;
			}
			
			try {
				
				//状态不是INITIALIZED时，最多等待两次，每次50毫秒
				int retryTimes = 2;
				// The buffer is 16000 * 2 * 1 = 32000 bytes, one second of audio in this format.
				_ar = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 16000, AudioFormat.CHANNEL_IN_MONO,
								AudioFormat.ENCODING_PCM_16BIT, 16000 * 2 * 1);
				// Waits at most 2 × 50 ms. If the recorder is still uninitialized, startRecording
				// throws IllegalStateException, which becomes error -1001 below.
				while(_ar.getState() != AudioRecord.STATE_INITIALIZED && retryTimes > 0){
					Thread.sleep(50);
					retryTimes -- ;
				}				
				
				_ar.startRecording();
				
				// 获取audioSessionId，随音频数据一起发送
				_audioSessionId = -1;
				try {
					if (_ar != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						// The session id is looked up by reflection. Any failure is only logged,
						// and the id stays -1.
						Method method = _ar.getClass().getDeclaredMethod("getAudioSessionId");
						_audioSessionId = (Integer) method.invoke(_ar);
					}
				} catch (Exception e) {
					AppLogger.logger.error(logTag, "getting audio session id", e);
				}
				
				return null;
			} catch (IllegalStateException e) {
				return new SDKError(SDKError.Category.Device, -1001, e);				
			} catch (Exception e) {
				return new SDKError(SDKError.Category.Device, -1001, e);				
			}
			
		}
		
		/**
		 * Counts down on each all-zero microphone chunk. It is set to -1 on the first chunk
		 * holding a non-zero byte, which disables the check for the rest of the session.
		 */
		int allZeroAudioDataCheckCount = 5;
		
		boolean read(byte[] buf) throws SDKErrorException {
			// to_read is the number of bytes still missing, so buf.length - to_read is the offset
			// where the next chunk goes.
			for (int to_read = buf.length, readRes; to_read > 0;) {
				if (_is != null) {
					try {
						readRes = _is.read(buf, buf.length - to_read, to_read);
					} catch (IOException e) {
						throw new SDKErrorException(new SDKError(SDKError.Category.Device, -1002, e));
					}

					// A read returning 0 or less counts as end of stream, and the unfilled tail is
					// zero-padded.
					if (readRes <= 0) {

						AppLogger.logger.debug(logTag, "input voice stream ended with read return " + readRes);

						System.arraycopy(EMPTY, 0, buf, buf.length - to_read, to_read);
						return true;
					}
				} else {
					try {
						readRes = _ar.read(buf, buf.length - to_read, to_read);
					} catch (Exception e) {
						throw new SDKErrorException(new SDKError(SDKError.Category.Device, -1001, e));
					}
					if (readRes <= 0) {
						throw new SDKErrorException(new SDKError(SDKError.Category.Device, -1001,
								new RuntimeException("read returns " + readRes)));
					} else if (allZeroAudioDataCheckCount > 0) {
						// 在最初几次读取时检查，如果有非零采样点，则不再检查
						boolean isAllZero = true;
						// Only the bytes this call just filled are examined.
						for (int i = buf.length - to_read; i < buf.length - to_read + readRes; ++i) {
							if (buf[i] != 0) {
								isAllZero = false;
								break;
							}
						}
						if (!isAllZero) {
							allZeroAudioDataCheckCount = -1;
						} else {
							--allZeroAudioDataCheckCount;
							// Five consecutive all-zero chunks before any non-zero one raise error
							// -1001.
							if (allZeroAudioDataCheckCount == 0) {
								// 连续多次全零，视为麦克风不可用
								throw new SDKErrorException(new SDKError(SDKError.Category.Device, -1001,
										new RuntimeException("all zero data from microphone")));
							}
						}
					}
				}

				to_read -= readRes;
			}
			
			// Stamped only after a full frame; getAudioProcessDelay measures from here.
			_lastReadDoneTime = System.currentTimeMillis();
			return false;
		}

		int getAudioProcessDelay() {
			
			// When more than one frame duration has passed, the next tick runs immediately.
			long fillingTime = System.currentTimeMillis() - _lastReadDoneTime;
			if(fillingTime > frameDurationMs) {
				return 0;
			} else {
				return (int) (frameDurationMs - fillingTime - 10);
			}
		}

		void deinit() {
			
			// Only one source exists. The stream is closed if present, otherwise the recorder is
			// stopped and released, with failures ignored.
			if (_is != null) {
				try {
					_is.close();
				} catch (Exception ignored) {
				}
				_is = null;
				
			} else if (_ar != null) {
				try {
					_ar.stop();
				} catch (Exception ignored) {
				}
				try {
					_ar.release();
				} catch (Exception ignored) {
				}
				_ar = null;

			}
			
		}

		public void setEndReason(IOralEvalSDK.EndReason endReason){
			this._endReason = endReason;
		}
		
	}
	
	static final int MSG_READ_TICK = 1;

	static final int MSG_START = 2;

	boolean quit = false;

	@Override
	public void reset() {
		
		AppLogger.logger.debug(logTag, "quit VoiceSource");
		// Stops message handling, frees the audio source and releases the Opus encoder.
		quit = true;
		
		context.deinit();
		
		if(opusEncoder!=null){
			opusEncoder.release();
			opusEncoder=null;
		}
		
	}

}

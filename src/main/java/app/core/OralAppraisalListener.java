/*
 * Each callback names the recording it is about, so one listener registered through
 * OralAppraisalHelper can follow several recordings.
 */
package app.core;

import com.quavivik.hsibusiness.oraleval.model.OralError;
import com.quavivik.hsibusiness.oraleval.model.RecognizeSentence;

/**
 * Told, for the recording with this id (its file path), the volume, the score, an error or that
 * the scoring was cancelled.
 */
public interface OralAppraisalListener {
    void onVolume(String audioID, int volume);

    void onResult(String audioID, RecognizeSentence recognizeSentence);

    void onError(String audioID, OralError error);

    void onCancel(String audioID);
}

package com.quavivik.hsibusiness.oraleval;

import app.core.OralAppraisalListener;

/**
 * Told the volume while recording and the score (or the error) of a spoken answer.
 */
public interface IHSOralAppraisalListener extends OralAppraisalListener {
}

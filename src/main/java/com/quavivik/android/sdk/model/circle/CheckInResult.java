/*
 * Wraps the outcome of a check-in under the data key as a CheckInData record holding a result
 * flag, a signed-day count, a circle ID, a current index and a total check-in count. The outer
 * object only stores and returns that record, and it starts null because no constructor creates
 * one.
 */
package com.quavivik.android.sdk.model.circle;

import com.quavivik.android.sdk.BaseRequestData;

import java.io.Serializable;

import o.JsonField;

public class CheckInResult extends BaseRequestData implements Serializable {

    @JsonField("data")
    private CheckInData mCheckInData;

    public CheckInData getCheckInData() {
        return mCheckInData;
    }

    public void setCheckInData(CheckInData checkInData) {
        mCheckInData = checkInData;
    }

    /**
     * As a non-static inner class, each CheckInData can only be created through an enclosing
     * CheckInResult instance and keeps a reference to it.
     */
    public class CheckInData implements Serializable {
        @JsonField("result")
        private boolean mResult;

        @JsonField("signedDays")
        private int mSignedDays;

        @JsonField("circleID")
        private long mCircleID;

        @JsonField("currentIndex")
        private int mCurrentIndex;

        @JsonField("totalCheckInNumber")
        private int mTotalCheckInNumber;

        public long getCircleID() {
            return mCircleID;
        }

        public void setCircleID(long circleID) {
            mCircleID = circleID;
        }

        /**
         * Returns the flag read from the result key, which is false until it is set.
         */
        public boolean isResult() {
            return mResult;
        }

        public void setResult(boolean result) {
            mResult = result;
        }

        public int getSignedDays() {
            return mSignedDays;
        }

        public void setSignedDays(int signedDays) {
            mSignedDays = signedDays;
        }

        public int getCurrentIndex() {
            return mCurrentIndex;
        }

        public void setCurrentIndex(int currentIndex) {
            mCurrentIndex = currentIndex;
        }

        public int getTotalCheckInNumber() {
            return mTotalCheckInNumber;
        }

        public void setTotalCheckInNumber(int totalCheckInNumber) {
            mTotalCheckInNumber = totalCheckInNumber;
        }
    }
}

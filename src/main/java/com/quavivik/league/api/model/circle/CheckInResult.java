/*
 * Response to a circle check-in; its data is a CheckInData holding the circle ID, a result flag,
 * signed days, a current index and a total check-in count.
 */
package com.quavivik.league.api.model.circle;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.io.Serializable;

import app.core.Alias;

public class CheckInResult extends BaseRequestData implements Serializable {

    /**
     * Stays null until set, so callers of getCheckInData must handle null.
     */
    @Alias(name = "data")
    private CheckInData mCheckInData;

    public CheckInData getCheckInData() {
        return mCheckInData;
    }

    public void setCheckInData(CheckInData checkInData) {
        this.mCheckInData = checkInData;
    }

    /**
     * Not static, so each instance keeps a reference to the CheckInResult that created it: outside
     * the outer class it is built as result.new CheckInData(), and serializing it also writes that
     * outer object.
     */
    public class CheckInData implements Serializable {
        @Alias(name = "circleID")
        private long mCircleID;
        @Alias(name = "result")
        private boolean mResult;
        @Alias(name = "signedDays")
        private int mSignedDays;
        @Alias(name = "currentIndex")
        private int mCurrentIndex;
        @Alias(name = "totalCheckInNumber")
        private int mTotalCheckInNumber;

        public long getCircleID() {
            return mCircleID;
        }

        public void setCircleID(long circleID) {
            this.mCircleID = circleID;
        }

        /**
         * Returns the result flag from the response; it is false until set.
         */
        public boolean isResult() {
            return mResult;
        }

        public void setResult(boolean result) {
            this.mResult = result;
        }

        public int getSignedDays() {
            return mSignedDays;
        }

        public void setSignedDays(int signedDays) {
            this.mSignedDays = signedDays;
        }

        public int getCurrentIndex() {
            return mCurrentIndex;
        }

        public void setCurrentIndex(int currentIndex) {
            this.mCurrentIndex = currentIndex;
        }

        public int getTotalCheckInNumber() {
            return mTotalCheckInNumber;
        }

        public void setTotalCheckInNumber(int totalCheckInNumber) {
            this.mTotalCheckInNumber = totalCheckInNumber;
        }
    }
}

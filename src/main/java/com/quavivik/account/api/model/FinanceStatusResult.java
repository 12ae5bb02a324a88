/*
 * Maps an account response whose "data" key holds a FinanceStatus object of four boolean flags,
 * each tied to its own JSON key by @Alias. The outer result starts with an empty FinanceStatus, so
 * callers can read flags before any data arrives and get false for each.
 */
package com.quavivik.account.api.model;

import com.quavivik.account.api.BaseAccountModel;

import app.core.Alias;

public class FinanceStatusResult extends BaseAccountModel {
    
    /**
     * Pre-filled so getFinanceStatus is non-null from construction; it only becomes null if
     * setFinanceStatus is given null.
     */
    @Alias(name = "data")
    private FinanceStatusResult.FinanceStatus mFinanceStatus = new FinanceStatus();
    
    public FinanceStatusResult.FinanceStatus getFinanceStatus() {
        return mFinanceStatus;
    }
    
    public void setFinanceStatus(FinanceStatusResult.FinanceStatus mFinanceStatus) {
        this.mFinanceStatus = mFinanceStatus;
    }
    
    public FinanceStatusResult() {
        super();
    }
    
    /**
     * Being a non-static inner class, every FinanceStatus needs an enclosing FinanceStatusResult
     * instance; the field initializer above supplies this one.
     */
    public class FinanceStatus {
        
        /**
         * All four flags are primitives, so any key left unset reads as false rather than null.
         */
        @Alias(name = "pay_password")
        private boolean mIsHasPayPassword;
        
        @Alias(name = "real_name")
        private boolean mIsRealNameSeted;
        
        @Alias(name = "bind_bank_card")
        private boolean mIsBindBankCard;
        
        @Alias(name = "artificial")
        private boolean mIsArfificial;
        
        public boolean isHasPayPassword() {
            return mIsHasPayPassword;
        }
        
        public void setHasPayPassword(boolean mIsHasPayPassword) {
            this.mIsHasPayPassword = mIsHasPayPassword;
        }
        
        public boolean isRealNameSeted() {
            return mIsRealNameSeted;
        }
        
        public void setRealNameSeted(boolean mIsRealNameSeted) {
            this.mIsRealNameSeted = mIsRealNameSeted;
        }
        
        public boolean isBindBankCard() {
            return mIsBindBankCard;
        }
        
        public void setBindBankCard(boolean mIsBindBankCard) {
            this.mIsBindBankCard = mIsBindBankCard;
        }
        
        public boolean isArfificial() {
            return mIsArfificial;
        }
        
        public void setArfificial(boolean mIsArfificial) {
            this.mIsArfificial = mIsArfificial;
        }
        
        public FinanceStatus() {
            super();
        }
    }
}

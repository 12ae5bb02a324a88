/*
 * Compares Android signature arrays as unordered sets and checks a given array against one
 * signature built from a hex string. compareSignatures reports the outcome as an int code, and
 * isSignatureValid accepts only code 0.
 */
package app.core;

import android.content.pm.Signature;

import java.util.HashSet;

public class SignatureChecker {

    /**
     * Returns 1 when both arrays are null, -1 when only a is null, -2 when only b is null, 0 when
     * both hold the same distinct signatures, and -3 otherwise. Because each array is reduced to a
     * HashSet, order and duplicates are ignored; for example, {s, s} and {s} compare as 0.
     */
    public static int compareSignatures(final Signature[] a, final Signature[] b) {
        if (a == null) {
            return b == null ? 1 : -1;
        }
        if (b == null) {
            return -2;
        }

        final HashSet<Signature> aSet = new HashSet<Signature>();
        for (final Signature sig : a) {
            aSet.add(sig);
        }
        final HashSet<Signature> bSet = new HashSet<Signature>();
        for (final Signature sig : b) {
            bSet.add(sig);
        }
        if (aSet.equals(bSet)) {
            return 0;
        }
        return -3;
    }

    /**
     * Returns true only when signs, taken as a set, holds exactly the built-in signature and
     * nothing else. A null array yields -1 and so false, and any exception, such as one thrown
     * while building the Signature, also yields false.
     */
    public static boolean isSignatureValid(Signature[] signs) {
        try {
            final Signature sign = new Signature(
                    "3082028b308201f4a00302010202044baf2eea300d06092a864886f70d0101050500308189310b300906035504061302434e310f300d06035504080c06e58c97e4baac3112301006035504070c09e58c97e4baace5b882312d302b060355040a0c24e58c97e4baace5b08fe7b1b3e7a791e68a80e69c89e99990e8b4a3e4bbbbe585ace58fb831123010060355040b0c09e8bdafe4bbb6e983a83112301006035504030c09e7aea1e79086e59198301e170d3130303332383130323635305a170d3335303332323130323635305a308189310b300906035504061302434e310f300d06035504080c06e58c97e4baac3112301006035504070c09e58c97e4baace5b882312d302b060355040a0c24e58c97e4baace5b08fe7b1b3e7a791e68a80e69c89e99990e8b4a3e4bbbbe585ace58fb831123010060355040b0c09e8bdafe4bbb6e983a83112301006035504030c09e7aea1e79086e5919830819f300d06092a864886f70d010101050003818d00308189028181008b0a35791ef2ed5107f6e8cbe3b74ee308a98b4f777b1c7dd7f63578f0bf788bff1c4e3900a8eed13b5b4763c22bbf6f9404e7bf91c555171756cce2cced01b99e265d74ffa77bd58a6a87f442c766758953282d6868a700f34bfc07c4389d6da3ab4cb2b8219c7f7d65837f69559dec82981472b9c57560edf693a510ebfcbf0203010001300d06092a864886f70d0101050500038181008b0562dee241538b22b53e12e5a0adcf5ade76470591256a41bde1bf6d5bcf3ed125114cb509df6d747a291a73093bd7068dc3640d2ab18a9b44626484a7b10020e0a59df1535983b582b3230d422cdea1feeedb16e9c838e2e1957ffc72e84bc83febbb97706ae2e190dab9d6483a353abcedd531398742ebdac12661f447ab"
            );
            final int result = SignatureChecker.compareSignatures(signs, new Signature[]{
                    sign});
            return result == 0;
        } catch (Exception e) {
            return false;
        }
    }
}

/*
 * Builds a key string by decrypting two fixed ciphertexts from ConfigKeys with MASTER_KEY and
 * joining them. The prefix is chosen by the current environment and the suffix by a numeric key
 * id. getKey calls getEnvironmentKey before getKeyPart, so a decrypt failure in the prefix
 * surfaces before the id is checked. Decrypt errors propagate as AnalyticsCryptoException, and an
 * unmatched id makes getKey throw AnalyticsArgumentException.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.bisdk.analytics.AnalyticsArgumentException;
import com.quavivik.bisdk.utils.crypto.AnalyticsCryptoException;

public class KeyProvider {
    public static String getKey(int key) throws AnalyticsCryptoException, AnalyticsArgumentException {
        // 获取key的前缀，不同环境前缀不同
        String environmentKey = getEnvironmentKey();
        // 获取key的后缀
        String keyPart = getKeyPart(key);
        // Ids outside 1 to 12 make getKeyPart return null, which is rejected here with an empty
        // message. An empty decrypt result is rejected too. For example, getKey(3) returns the
        // prefix followed by the decrypted KEY_G.
        if (TextUtils.isEmpty(keyPart)) throw new AnalyticsArgumentException("");
        // 拼接获得key
        return environmentKey + keyPart;
    }

    /**
     * 获取key的前缀
     */
    public static String getEnvironmentKey() throws AnalyticsCryptoException {
        String keyPart = EnvironmentHolder.getEnvironment();
        // A null or empty environment falls back to the KEY_I prefix, the same result as any value
        // other than the two named below.
        if (TextUtils.isEmpty(keyPart)) {
            return AesDecryptor.decrypt(ConfigKeys.MASTER_KEY, ConfigKeys.KEY_I);
        }
        // Only these two exact, case-sensitive values select the KEY_K prefix.
        if (keyPart.equals("ENV_ALPHA") || keyPart.equals("ENV_BETA")) {
            return AesDecryptor.decrypt(ConfigKeys.MASTER_KEY, ConfigKeys.KEY_K);
        } else {
            return AesDecryptor.decrypt(ConfigKeys.MASTER_KEY, ConfigKeys.KEY_I);
        }
    }

    /**
     * 获取key的后缀
     */
    public static String getKeyPart(int keyPart) throws AnalyticsCryptoException {
        String decryptResult = null;
        // Ids 1 and 2 share KEY_L, and ids 8 and 12 share KEY_A. Any other int, such as 0 or 13,
        // matches no case and leaves the result null.
        switch (keyPart) {
            case 1:
            case 2:
                {
                decryptResult = AesDecryptor.decrypt(ConfigKeys.MASTER_KEY, ConfigKeys.KEY_L);
                break;
            }

            case 3:
                {
                decryptResult = AesDecryptor.decrypt(ConfigKeys.MASTER_KEY, ConfigKeys.KEY_G);
                break;
            }

            case 4:
                {
                decryptResult = AesDecryptor.decrypt(ConfigKeys.MASTER_KEY, ConfigKeys.KEY_D);
                break;
            }

            case 5:
                {
                decryptResult = AesDecryptor.decrypt(ConfigKeys.MASTER_KEY, ConfigKeys.KEY_B);
                break;
            }

            case 6:
                {
                decryptResult = AesDecryptor.decrypt(ConfigKeys.MASTER_KEY, ConfigKeys.KEY_C);
                break;
            }

            case 7:
                {
                decryptResult = AesDecryptor.decrypt(ConfigKeys.MASTER_KEY, ConfigKeys.KEY_F);
                break;
            }

            case 8:
            case 12:
                {
                decryptResult = AesDecryptor.decrypt(ConfigKeys.MASTER_KEY, ConfigKeys.KEY_A);
                break;
            }

            case 9:
                {
                decryptResult = AesDecryptor.decrypt(ConfigKeys.MASTER_KEY, ConfigKeys.KEY_M);
                break;
            }

            case 10:
                {
                decryptResult = AesDecryptor.decrypt(ConfigKeys.MASTER_KEY, ConfigKeys.KEY_J);
                break;
            }

            case 11:
                {
                decryptResult = AesDecryptor.decrypt(ConfigKeys.MASTER_KEY, ConfigKeys.KEY_H);
                break;
            }

        }
        return decryptResult;
    }
}

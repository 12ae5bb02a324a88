/*
 * Input stream wrapper whose skip keeps going until n bytes are skipped or the stream ends.
 */
package app.core;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SkippingInputStream extends FilterInputStream {

    public SkippingInputStream(InputStream in) {
        super(in);
    }

    @Override
    public long skip(long n) throws IOException {
        long m = 0L;
        while (m < n) {
            long _m = in.skip(n - m);
            // When the wrapped skip makes no progress, one byte is read: end of stream returns the
            // count so far, otherwise that byte counts as skipped; e.g. n = 10 with skips of 4 and
            // then 0 reads one byte and then skips the last 5.
            if (_m == 0L) {
                // skip 无进展时读一个字节判断是否已到结尾
                if (this.read() < 0) {
                    return m;
                }
                _m = 1;
            }
            m += _m;
        }
        return m;
    }
}

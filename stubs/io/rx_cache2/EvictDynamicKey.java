// Stand-in for RxCache (io.rx_cache2.EvictDynamicKey): evicts the value of one DynamicKey.
package io.rx_cache2;

public class EvictDynamicKey extends EvictProvider {
    public EvictDynamicKey(boolean evict) {
        super(evict);
    }
}

package app.storage;

import android.os.Parcelable;

public interface KeyValueStore {

    // 通过 key 判断 store 中是否包含 value
    boolean contains(String key);

    // 通过 key 存储 value
    boolean putObject(String key, Object value);

    // 通过 key 移除 store 中数据
    void remove(String key);

    // 通过 key 获取由 defValue 泛型自动推断的对象
    <T> T getObject(String key, T defValue);

    // 通过 key 获取 cls 类型的对象, 默认值为 defValue
    <T extends Parcelable> T getParcelable(String key, Class<T> cls, T defValue);

    /**
     * Static helper for default-argument calls to getParcelable. mask marks the omitted
     * arguments.
     */
    final class DefaultImpls {

        // bit 4 of the mask means defValue was omitted and defaults to null
        public static Parcelable getParcelable(
                KeyValueStore store,
                String key,
                Class cl,
                Parcelable defValue,
                int mask,
                Object marker) {
            // A non-null marker means a super call with defaults, which is refused with an
            // exception.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getObject");
            } else {
                if ((mask & 4) != 0) {
                    defValue = null;
                }

                return store.getParcelable(key, cl, defValue);
            }
        }
    }
}

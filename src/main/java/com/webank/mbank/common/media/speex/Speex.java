package com.webank.mbank.common.media.speex;

/**
 * Wraps the native speex codec. Call init() before encode, decode or getFrameSize, since those are
 * native methods of the loaded library.
 */
public class Speex {

    public Speex() {
    }

    /**
     * Passed to open(), and stays inside the documented 0 to 10 range.
     */
    private static final int DEFAULT_COMPRESSION = 4;

    //初始化音频编码库
    public void init() {
        // The library must be loaded before the native open() runs. load() only prints a failure,
        // so a missing library shows up here as an error thrown by open().
        load();
        open(DEFAULT_COMPRESSION);
    }

    //初始化动态库
    private void load() {
        try {
            System.loadLibrary("wespeex");
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * 打开audio codec<br>
     * 注意：打开该codec后，所有功能中的压缩率都同时被设置为cmpLevel, 0 <= cmpLevel <=10<br>
     *
     * @param cmpLevel <ul><li>若：cmpLevel < 0，则进行质量最差的压缩</li><li>若：cmpLevel > 0，则进行最好质量的压缩</li>
     *                 <li>值越大，压缩后的质量越好，但同时耗时也越长</li><li>若：cmpLevel == 0，则比率最大的压缩。</li></ul>
     * @return 错误码,这里只有0为正确,负值为错误
     */
    public native int open(int cmpLevel);

    /**
     * 关闭audio codec，释放相应的资源
     */
    public native void close();

    /**
     * 使用之前打开的编码器，编码音频流<br>
     * 注意：传进来的数组不会被改变，可直接回收<br>
     *
     * @param lin       来自采样的数据
     * @param offset    采样数据的开始偏移量
     * @param encoded    接受编码数据的缓冲区
     * @param size      编码后的采样数据大小
     * @return 0 = fail, >0 = ok, 实际编码后大小
     */
    public native int encode(short[] lin, int offset, byte[] encoded, int size);

    /**
     * 使用之前打开解码器，解码音频流<br>
     * 注意：传进来的数组不会被改变，可直接回收<br>
     *
     * @param encoded    编码数据的缓冲区
     * @param lin       接受来自解码的数据
     * @param size      编码后的采样数据大小
     * @return 0 = fail, >0 = ok，实际解码后的大小
     */
    public native int decode(byte[] encoded, short[] lin, int size);

    /**
     * 获取Frame的大小，即每次编码的大小
     *
     * @return int Frame的大小
     */
    public native int getFrameSize();
}

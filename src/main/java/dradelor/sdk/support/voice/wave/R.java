package dradelor.sdk.support.voice.wave;

public final class R
{
    private R()
    {
    }

    public static final class drawable
    {
        public static final int bg_voice_wave_middle = 2131165275;
        public static final int bg_voice_wave_normal = 2131165276;
        public static final int ic_wave_000 = 2131165362;
        public static final int ic_wave_111 = 2131165363;
        public static final int ic_wave_222 = 2131165364;
        public static final int ic_wave_333 = 2131165365;

        private drawable()
        {
        }
    }
}

package nl.mivario.app;

public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_launcher = 0x7f020001;
        public static int ic_launcher_surface = 0x7f020002;
        public static int mivario_logo = 0x7f020000;

        private drawable() {}
    }

    public static final class color {
        public static int launcher_navy = 0x7f010000;

        private color() {}
    }

    public static final class raw {
        public static int memories = 0x7f030000;
        public static int nightwalker = 0x7f030002;
        public static int rush = 0x7f030003;
        public static int neon = 0x7f030001;

        private raw() {}
    }
}

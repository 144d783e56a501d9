package com.normerel.player;

public final class R {

    private R() { /* no instances */ }

    public static final class layout {

        private layout() { /* no instances */ }

        public static int ts_player_view_surface = 2131558473;
        public static int ts_player_view_texture = 2131558474;
    }
}

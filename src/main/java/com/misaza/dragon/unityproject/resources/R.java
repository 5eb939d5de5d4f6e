package com.misaza.dragon.unityproject.resources;

/**
 * R 文件
 */
public final class R {
    private R() {
    }

    /**
     * drawable 资源
     */
    public static final class drawable {
        public static final int icon_2 = 2131034273;

        private drawable() {
        }
    }
}

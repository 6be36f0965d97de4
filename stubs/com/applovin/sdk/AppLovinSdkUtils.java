// Stand-in for the AppLovin MAX SDK: AppLovinSdkUtils (only the Size value type).
package com.applovin.sdk;

public class AppLovinSdkUtils {
    public static class Size {
        private final int width;
        private final int height;

        public Size(int w, int h) {
            this.width = w;
            this.height = h;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}

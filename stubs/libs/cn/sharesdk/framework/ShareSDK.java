// Stand-in for ShareSDK's entry point: looks a sharing platform up by its name.
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}

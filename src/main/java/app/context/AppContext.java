/*
 * Holds one static application Context, which HXSdk.initSDK stores before it sends its server
 * request.
 */
package app.context;

import android.content.Context;

/**
 * 应用 Context，由 HXSdk.initSDK 保存
 */
public class AppContext {
    public static Context appContext;
}

/*
 * Turns resource names into ids by looking them up in the calling context's own package, so the
 * SDK's layouts, views, strings, drawables and colors are found by name. Every lookup goes through
 * find, and several getters are plain aliases of one another. Where a name may sit under two
 * types, the first type is tried, and the second only when the first gives 0.
 */
package egame.terminal.usersdk.ui;

import android.content.Context;

/**
 * 按名称查找资源 id（getIdentifier），找不到时返回 0。
 */
public final class ResourceUtil {

    private static int find(String name, String type, Context ctx) {
        // getIdentifier returns 0 for an unknown name, and callers get that 0 back unchanged.
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static int getLayoutId(String name, Context ctx) {
        return find(name, "layout", ctx);
    }

    public static int getLayout(String name, Context ctx) {
        return getLayoutId(name, ctx);
    }

    public static int getId(String name, Context ctx) {
        return find(name, "id", ctx);
    }

    public static int getIdId(String name, Context ctx) {
        return getId(name, ctx);
    }

    public static int getViewId(String name, Context ctx) {
        return getId(name, ctx);
    }

    public static int getStringId(String name, Context ctx) {
        return find(name, "string", ctx);
    }

    public static int getDrawableId(String name, Context ctx) {
        return find(name, "drawable", ctx);
    }

    /** 返回 drawable 的 id，不是 Drawable 对象 */
    public static int getDrawable(String name, Context ctx) {
        return getDrawableId(name, ctx);
    }

    /** 帧动画（animation-list）可能放在 anim 或 drawable 下 */
    public static int getAnimId(String name, Context ctx) {
        int id = find(name, "anim", ctx);
        return id != 0 ? id : getDrawableId(name, ctx);
    }

    public static int getResId(String name, Context ctx) {
        return find(name, "color", ctx);
    }

    /** 返回解析后的颜色值 */
    public static int getColor(String name, Context ctx) {
        // The color id comes from getResId, so an unknown name passes 0 to getColor, which throws
        // Resources.NotFoundException.
        return ctx.getResources().getColor(getResId(name, ctx));
    }

    /** 用作 defStyleAttr，先找 attr，再找 style */
    public static int getStyleId(String name, Context ctx) {
        int id = find(name, "attr", ctx);
        return id != 0 ? id : find(name, "style", ctx);
    }
}

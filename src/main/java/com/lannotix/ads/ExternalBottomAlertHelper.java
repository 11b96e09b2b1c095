/*
 * Shows a bottom alert by starting ExternalBottomAlertActivity from the application context, with
 * every display setting passed as an Intent extra. On the two device brands named in the check,
 * the alert is started only when the float window permission is granted. The two shorter overloads
 * delegate to the full one, filling isHighIcon with false, and the last one also fills
 * desValueString with an empty string. isEnabled is a constant false, and showAlert does not
 * consult it.
 */
package com.lannotix.ads;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.DrawableRes;

import com.dravovel.cn.externalcontrol.bottomalert.ExternalBottomAlertActivity;
import com.irg.app.framework.IRGApplication;

public class ExternalBottomAlertHelper {

    public static boolean isEnabled(){
        return false;
    }

    /**
     * 可以调用到Activity的地方都可以使用这个方法去显示弹窗。
     * @param placementName：广告（自然推荐）的placementName
     * @param contentName：用户看到的名称。EXTERNAL+想要使用的位置：
     * @param keyFunctionNameJumpTo：金刚位跳转功能的（自然推荐）Name。
     * @param iconId：图标的ID
     * @param description:描述
     * @param desValueString:描述名称变量
     * @param subDescription:二级描述
     * @param acceptButtonText:接受按钮的文案（显示给用户看的）
     * @param cancelButtonText:取消按钮的文案（显示给用户看的）
     * @return 是否弹出
     */
    public static boolean showAlert(String placementName, String contentName, String keyFunctionNameJumpTo,
                                    @DrawableRes int iconId, boolean isHighIcon, String description, String desValueString, String subDescription, String acceptButtonText, String cancelButtonText) {
        if ((Build.BRAND.equalsIgnoreCase("vivo") || Build.BRAND.equalsIgnoreCase("oppo"))
                && !AccessibilityUtils.isFloatWindowPermissionGranted()) {//vivo、oppo因为机制问题，需要权限才能显示弹窗。
            AppLogger.d("ExternalBottomAlertHelper", "oppo || vivo && FloatWindowPermission not granted");
            // Returning false tells the caller that no alert was started.
            return false;
        }

        Intent intent = new Intent(IRGApplication.getContext(), ExternalBottomAlertActivity.class);
        // NEW_TASK is required when starting an activity from a non-Activity context. SINGLE_TOP
        // with CLEAR_TOP reuses an instance already in the task, clearing the activities above it;
        // that instance then receives these extras through onNewIntent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // The activity receives the values only under these key strings, so whatever reads them
        // must use the same names.
        intent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        intent.putExtra("EXTRA_CONTENT_NAME", contentName);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", keyFunctionNameJumpTo);

        intent.putExtra("EXTRA_ICON_ID", iconId);
        intent.putExtra("EXTRA_IS_HIGH_ICON", isHighIcon);
        intent.putExtra("EXTRA_DESCRIPTION", description);
        intent.putExtra("EXTRA_DES_VALUE_STRING", desValueString);
        intent.putExtra("EXTRA_SUB_DESCRIPTION", subDescription);
        intent.putExtra("EXTRA_ACCEPT_BUTTON_TEXT", acceptButtonText);
        intent.putExtra("EXTRA_CANCEL_BUTTON_TEXT", cancelButtonText);

        IRGApplication.getContext().startActivity(intent);

        // True means the start was requested, not that the user saw the alert.
        return true;
    }

    /**
     * 可以调用到Activity的地方都可以使用这个方法去显示弹窗。
     * @param placementName：广告（自然推荐）的placementName
     * @param contentName：用户看到的名称。EXTERNAL+想要使用的位置：
     * @param keyFunctionNameJumpTo：金刚位跳转功能的（自然推荐）Name。
     * @param iconId：图标的ID
     * @param description:描述
     * @param desValueString:描述名称变量
     * @param subDescription:二级描述
     * @param acceptButtonText:接受按钮的文案（显示给用户看的）
     * @param cancelButtonText:取消按钮的文案（显示给用户看的）
     * @return 是否弹出
     */
    public static boolean showAlert(String placementName, String contentName, String keyFunctionNameJumpTo,
                                    @DrawableRes int iconId, String description, String desValueString, String subDescription, String acceptButtonText, String cancelButtonText) {
        return showAlert(placementName, contentName, keyFunctionNameJumpTo, iconId, false, description, desValueString, subDescription, acceptButtonText, cancelButtonText);
    }

    public static boolean showAlert(String placementName, String contentName, String keyFunctionNameJumpTo,
                                    @DrawableRes int iconId, String description, String subDescription, String acceptButtonText, String cancelButtonText) {
        // desValueString becomes an empty string here, while the overload above takes it from the
        // caller.
        return showAlert(placementName, contentName, keyFunctionNameJumpTo, iconId, false, description, "", subDescription, acceptButtonText, cancelButtonText);
    }

}

// Stand-in for JVerification's auth-page look (cn.jiguang.verifysdk.api.JVerifyUIConfig and its Builder):
// the builder only records each setting by name; the stand-in service never shows the page.
package cn.jiguang.verifysdk.api;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JVerifyUIConfig {

    private final Map<String, Object> settings;
    private final List<View> customViews;

    private JVerifyUIConfig(Builder builder) {
        settings = Collections.unmodifiableMap(new LinkedHashMap<>(builder.settings));
        customViews = Collections.unmodifiableList(new ArrayList<>(builder.customViews));
    }

    /** The recorded settings, keyed by the setter name without "set" (e.g. "navText"). */
    public Map<String, Object> getSettings() {
        return settings;
    }

    public List<View> getCustomViews() {
        return customViews;
    }

    public static class Builder {

        private final Map<String, Object> settings = new LinkedHashMap<>();
        private final List<View> customViews = new ArrayList<>();

        public Builder setStatusBarColorWithNav(boolean value) {
            settings.put("statusBarColorWithNav", value);
            return this;
        }

        public Builder setStatusBarHidden(boolean value) {
            settings.put("statusBarHidden", value);
            return this;
        }

        public Builder setNavColor(int value) {
            settings.put("navColor", value);
            return this;
        }

        public Builder setNavText(String value) {
            settings.put("navText", value);
            return this;
        }

        public Builder setNavTextColor(int value) {
            settings.put("navTextColor", value);
            return this;
        }

        public Builder setNavReturnImgPath(String value) {
            settings.put("navReturnImgPath", value);
            return this;
        }

        public Builder setLogoWidth(int value) {
            settings.put("logoWidth", value);
            return this;
        }

        public Builder setLogoHeight(int value) {
            settings.put("logoHeight", value);
            return this;
        }

        public Builder setLogoHidden(boolean value) {
            settings.put("logoHidden", value);
            return this;
        }

        public Builder setLogoOffsetY(int value) {
            settings.put("logoOffsetY", value);
            return this;
        }

        public Builder setLogoImgPath(String value) {
            settings.put("logoImgPath", value);
            return this;
        }

        public Builder setNumberColor(int value) {
            settings.put("numberColor", value);
            return this;
        }

        public Builder setLogBtnImgPath(String value) {
            settings.put("logBtnImgPath", value);
            return this;
        }

        public Builder setLogBtnText(String value) {
            settings.put("logBtnText", value);
            return this;
        }

        public Builder setLogBtnTextColor(int value) {
            settings.put("logBtnTextColor", value);
            return this;
        }

        public Builder setNeedCloseAnim(boolean value) {
            settings.put("needCloseAnim", value);
            return this;
        }

        public Builder setNeedStartAnim(boolean value) {
            settings.put("needStartAnim", value);
            return this;
        }

        public Builder setPrivacyNameAndUrlBeanList(List<PrivacyBean> value) {
            settings.put("privacyNameAndUrlBeanList", value);
            return this;
        }

        public Builder setPrivacyWithBookTitleMark(boolean value) {
            settings.put("privacyWithBookTitleMark", value);
            return this;
        }

        public Builder setPrivacyUnderlineText(boolean value) {
            settings.put("privacyUnderlineText", value);
            return this;
        }

        public Builder setPrivacyText(String before, String after) {
            settings.put("privacyTextBefore", before);
            settings.put("privacyTextAfter", after);
            return this;
        }

        public Builder setPrivacyNavColor(int value) {
            settings.put("privacyNavColor", value);
            return this;
        }

        public Builder setPrivacyVirtualButtonTransparent(boolean value) {
            settings.put("privacyVirtualButtonTransparent", value);
            return this;
        }

        public Builder setPrivacyStatusBarColorWithNav(boolean value) {
            settings.put("privacyStatusBarColorWithNav", value);
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int clauseColor) {
            settings.put("appPrivacyBaseColor", baseColor);
            settings.put("appPrivacyClauseColor", clauseColor);
            return this;
        }

        public Builder setUncheckedImgPath(String value) {
            settings.put("uncheckedImgPath", value);
            return this;
        }

        public Builder setCheckedImgPath(String value) {
            settings.put("checkedImgPath", value);
            return this;
        }

        public Builder setPrivacyCheckboxSize(int value) {
            settings.put("privacyCheckboxSize", value);
            return this;
        }

        public Builder setPrivacyOffsetX(int value) {
            settings.put("privacyOffsetX", value);
            return this;
        }

        public Builder setPrivacyOffsetY(int value) {
            settings.put("privacyOffsetY", value);
            return this;
        }

        public Builder setSloganTextColor(int value) {
            settings.put("sloganTextColor", value);
            return this;
        }

        public Builder setNumFieldOffsetY(int value) {
            settings.put("numFieldOffsetY", value);
            return this;
        }

        public Builder setSloganOffsetY(int value) {
            settings.put("sloganOffsetY", value);
            return this;
        }

        public Builder setLogBtnOffsetY(int value) {
            settings.put("logBtnOffsetY", value);
            return this;
        }

        public Builder setNumberSize(int value) {
            settings.put("numberSize", value);
            return this;
        }

        public Builder setPrivacyState(boolean value) {
            settings.put("privacyState", value);
            return this;
        }

        public Builder setNavTransparent(boolean value) {
            settings.put("navTransparent", value);
            return this;
        }

        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            customViews.add(view);
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(this);
        }
    }
}

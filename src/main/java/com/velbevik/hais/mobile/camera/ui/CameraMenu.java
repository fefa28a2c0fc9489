/*
 * Parses the xml resource once, in the constructor, and adds buttons in document order to a
 * horizontal row that getView returns. The listener from the base class is looked up at click
 * time, so it may be set after construction.
 */
package com.velbevik.hais.mobile.camera.ui;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velbevik.hais.mobile.camera.callback.MenuInfo;

import org.xmlpull.v1.XmlPullParser;

/**
 * The camera's menu bar, built from an xml resource of {@code <item key title values>} entries: one
 * button per item. A button with values steps to the next value and reports it; one without reports
 * its key alone (switch camera).
 */
public class CameraMenu extends CameraBaseMenu {

    private final LinearLayout mView;
    private final MenuInfo mMenuInfo;

    public CameraMenu(Context context, int xmlRes, MenuInfo menuInfo) {
        mMenuInfo = menuInfo;
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.HORIZONTAL);
        try (XmlResourceParser parser = context.getResources().getXml(xmlRes)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    addItem(context, parser.getAttributeValue(null, "key"), parser.getAttributeValue(null, "title"),
                            parser.getAttributeValue(null, "values"));
                }
            }
        } catch (Exception e) {
            // Any failure, from a missing resource to malformed xml, leaves the constructor as
            // this unchecked exception, so no half-built menu is returned.
            throw new IllegalArgumentException("Unreadable camera menu", e);
        }
    }

    private void addItem(Context context, final String key, final String title, String values) {
        final Button button = new Button(context);
        // An item with no values attribute has null choices: it shows only its title, and every
        // click reports a null value.
        final String[] choices = values == null ? null : values.split(",");
        button.setTag(key);
        button.setText(choices == null ? title : title + "：" + choices[0]);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = null;
                if (choices != null) {
                    // The next choice follows what MenuInfo reports, not the button's text, so the
                    // bar advances only if the reported value gets recorded where getCurrentValue
                    // reads it. With values auto,on,off and current off, the match at 2 gives (2 +
                    // 1) % 3 = 0, which is auto; an unknown or null current gives 0.
                    String current = mMenuInfo == null ? null : mMenuInfo.getCurrentValue(key);
                    int next = 0;
                    for (int i = 0; i < choices.length; i++) {
                        if (choices[i].equals(current)) {
                            next = (i + 1) % choices.length;
                        }
                    }
                    value = choices[next];
                    button.setText(title + "：" + value);
                }
                if (mListener != null) {
                    mListener.onMenuClick(key, value);
                }
            }
        });
        mView.addView(button);
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void close() {
        // The bar has no drop-down, so nothing stays open.
    }
}

/*
 * Builds a category, then action, then label map from tab-separated "EventNotSend" rules, and
 * answers whether an event matches a rule; a matching event is not sent. The text "#Ignore#" acts
 * as a wildcard both as an action key and as a label.
 */
package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

//过滤不上传的事件
public class EventNotSendConfig implements ConfigItem {
    public static final String logTag = "";
    public Map eventsNotSend = new HashMap();

    @Override
    public void reset() {
        eventsNotSend.clear();
    }

    @Override
    public void apply(String name, String value) {

        try {
            // The value is "category\taction\tlabel". Fewer than three fields throws and is
            // logged, and a repeated category and action replaces the earlier label.
            String[] noReportEvent = value.split("\t");
            String category = noReportEvent[0];
            String action = noReportEvent[1];
            String label = noReportEvent[2];
            if (eventsNotSend.get(category) == null) {
                HashMap hm = new HashMap();
                hm.put(action, label);
                eventsNotSend.put(category, hm);
            } else {
                ((HashMap) eventsNotSend.get(category)).put(action, label);
            }

            if (Logger.isDebugEnabled()) {
                Logger.info(logTag, "No Report Event: " + category + ":" + action + ":" + label);
            }

        } catch (Exception e) {
            Logger.error(logTag, e.getMessage(), e);
        }
    }

    @Override
    public boolean accepts(String name) {
        return "EventNotSend".equals(name);
    }

    /**
     * An event is blocked only when its category exists, its action or the wildcard action is
     * present, and the label matches. A wildcard action entry hides any per-action label. The
     * number is compared as text: value 3 becomes "3.0", so a rule label of "3" does not match it.
     */
    public boolean shouldSend(String category, String action, double value) {
        HashMap hm = (HashMap) eventsNotSend.get(category);
        boolean categoryExist = hm != null;
        boolean actionExist = categoryExist
                && (hm.containsKey("#Ignore#") || hm.containsKey(action));
        if (actionExist) {
            String anyLabel = (String) hm.get("#Ignore#");
            String label = (String) hm.get(action);
            boolean labelExist = false;
            try {
                // 有通配标签时只比较通配标签，否则比较该动作的标签
                labelExist = (anyLabel != null)
                        ? (anyLabel.equals("#Ignore#") || anyLabel.equals(String.valueOf(value)))
                        : ((label != null) && (label.equals("#Ignore#")
                        || label.equals(String.valueOf(value))));
            } catch (Exception e) {
                // 比较失败时视为不匹配
            }
            if (labelExist) {
                return false;
            }
        }
        return true;
    }
}

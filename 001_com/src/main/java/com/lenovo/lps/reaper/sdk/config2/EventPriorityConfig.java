/*
 * Stores level numbers per category and action from tab-separated "EventPriority" rules, and maps
 * an event to EventLevel LV0 or LV1 from them.
 */
package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.config.SdkSettings;
import com.lenovo.lps.reaper.sdk.util.EventLevel;
import com.lenovo.lps.reaper.sdk.util.Logger;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

// 对事件级别(0/1)赋值
public class EventPriorityConfig implements ConfigItem {
    public static final String logTag = "";
    public ConcurrentHashMap priorities = new ConcurrentHashMap();

    @Override
    public void reset() {
        priorities.clear();
    }

    @Override
    public void apply(String name, String value) {

        // The value is "level\tcategory\taction". The split runs outside the try, so a null value
        // throws out of apply, while a bad number or a missing field is only logged.
        String[] eventPriority = value.split("\t");
        try {
            int prio = Integer.parseInt(eventPriority[0]);
            String category = eventPriority[1];
            String action = eventPriority[2];
            // A repeated category and action overwrites the earlier level.
            if (priorities.containsKey(category)) {
                ((HashMap) priorities.get(category)).put(action, prio);
            } else {
                HashMap eventPrio = new HashMap();
                eventPrio.put(action, prio);
                priorities.put(category, eventPrio);
            }

            Logger.info(logTag, name + " Prio:" + prio + " " + category + ":" + action);
        } catch (Exception e) {
            Logger.error(logTag, e.getMessage(), e);
        }
    }

    @Override
    public boolean accepts(String name) {
        return "EventPriority".equals(name);
    }

    /**
     * In debug mode every event is LV0. Otherwise a "#Ignore#" action entry in the category wins
     * over the event's own action, and with no match the level defaults to 1. Only a stored 0
     * gives LV0, so values such as 2 or -1 also give LV1.
     */
    public EventLevel levelFor(String category, String action) {
        if (!SdkSettings.getInstance().isDebugMode()) {
            Integer eventPrio = null;
            int eventPriority = 1;// 默认值为1
            try {
                HashMap cp;
                cp = (HashMap) priorities.get(category);
                if (cp != null) {
                    eventPrio = (Integer) (((HashMap) cp).get("#Ignore#"));
                    if (eventPrio == null) {
                        eventPrio = (Integer) (((HashMap) cp).get(action));
                    }
                }
            } catch (Exception e) {
            } finally {
                if (eventPrio != null) {
                    eventPriority = eventPrio.intValue();
                }
            }
            return (eventPriority == 0) ? EventLevel.LV0 : EventLevel.LV1;
        } else {
            return EventLevel.LV0;
        }
    }

}

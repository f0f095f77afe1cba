/*
 * Wraps a server result with cook book entries; CookBookInfo can be parsed from JSON on its own.
 */
package cn.soldalix.groups.logic.transport.data;

import cn.soldalix.groups.utils.JsonUtils2;

/**
 * 描述：食谱
 */
public class CookBookResponse extends ApiResult {

    public static class CookBookInfo {
        private Long id;
        /**
         * name has no getter, so it is carried in the JSON but never read through this class.
         */
        private String name;

        public static CookBookInfo fromJson(String json) {
            return JsonUtils2.getInstance().fromJson(json, CookBookInfo.class);
        }

        public Long getId() {
            return id;
        }
    }
}

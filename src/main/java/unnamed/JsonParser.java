/*
 * Parses JSON into any type, including generic ones given as a Type. The result is cast unchecked,
 * so a wrong T fails only where the value is used.
 */
package unnamed;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * 接口返回的 JSON 文本转成对象（Gson）
 */
public class JsonParser {
    private final Gson gson = new Gson();

    @SuppressWarnings("unchecked")
    public <T> T fromJson(String json, Type type) {
        return (T) gson.fromJson(json, type);
    }
}

package backend;

import java.util.Map;

/**
 * What a teacher can buy from the platform, by order content type, and what buying it gives.
 * Type 12 is a live membership (Lives).
 */
final class Products {

    private Products() {
    }

    static Map<String, Object> find(Backend b, int type, int productId) {
        if (type == 12) {
            return Lives.duration(b, productId);
        }
        throw new Backend.Refusal(404, "商品不存在");
    }

    static void delivered(Backend b, Backend.User user, Map<String, Object> order) {
        if (Integer.valueOf(12).equals(order.get("type"))) {
            Lives.extend(b, user, Integer.parseInt(String.valueOf(order.get("productId"))));
        }
    }
}

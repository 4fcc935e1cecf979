package backend;

import java.util.Map;

/**
 * What a teacher can buy from the platform, by order content type, and what buying it gives.
 * Other issues add their products; none is sold yet.
 */
final class Products {

    private Products() {
    }

    static Map<String, Object> find(Backend b, int type, int productId) {
        throw new Backend.Refusal(404, "商品不存在");
    }

    static void delivered(Backend b, Backend.User user, Map<String, Object> order) {
    }
}

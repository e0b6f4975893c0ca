/*
 * Process-wide brand cache. setBrands replaces the map's contents, and getBrand looks up a brand
 * by id from any thread.
 */
package fr.tallano.cwallet.cwalletsdk.service.offers;

import fr.tallano.cwallet.cwalletsdk.model.Brand;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The brands loaded last, by id.
 */
public final class BrandsService {
    private static final BrandsService INSTANCE = new BrandsService();

    private final Map<String, Brand> brands = new ConcurrentHashMap<>();

    private BrandsService() {
    }

    public static BrandsService getInstance() {
        return INSTANCE;
    }

    public void setBrands(List<Brand> loaded) {
        // Clearing first drops brands missing from the new list. When two brands share an id, the
        // last one wins.
        brands.clear();
        for (Brand brand : loaded) {
            brands.put(brand.getId(), brand);
        }
    }

    public Brand getBrand(String brandId) {
        // The null check is needed because ConcurrentHashMap.get throws on a null key.
        return brandId == null ? null : brands.get(brandId);
    }
}

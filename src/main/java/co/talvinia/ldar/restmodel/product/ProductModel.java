/*
 * A product a dar asks data for, named by the id DarRequestModel uses.
 */
package co.talvinia.ldar.restmodel.product;

import lombok.Data;

@Data
public class ProductModel {
    private Integer productId;
    private String productName;
}

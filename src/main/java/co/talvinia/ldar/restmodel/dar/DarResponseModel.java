/*
 * Full dar view for clients: status title, state, products, archive, and creation and update
 * times.
 */
package co.talvinia.ldar.restmodel.dar;

import co.talvinia.ldar.restmodel.archive.ArchiveModel;
import co.talvinia.ldar.restmodel.product.ProductModel;
import lombok.Data;

import java.time.ZonedDateTime;
import java.util.List;

@Data
public class DarResponseModel {
    private String darId;
    private String statusTitle;
    private String stateDescription;
    private List<ProductModel> products;
    private ArchiveModel archive;
    /**
     * Zoned times keep their offset, whereas DueDarModel carries its times as plain strings.
     */
    private ZonedDateTime darCreationTime;
    private ZonedDateTime darLastUpdateTime;
}

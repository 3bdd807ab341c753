/*
 * Id and label pair; Lombok adds accessors plus no-arg and two-argument constructors.
 */
package co.talvinia.ldar.restmodel.archive;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ArchiveSizeModel {
    private Short archiveSizeId;
    private String archiveSize;
}

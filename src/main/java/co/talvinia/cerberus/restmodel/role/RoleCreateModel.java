/*
 * Holds a role's name, description and resource ids for creation; only getters exist.
 */
package co.talvinia.cerberus.restmodel.role;

import java.util.Set;

public class RoleCreateModel {
    private String name;
    private String description;
    /**
     * A Set, so a repeated resource id is kept only once.
     */
    private Set<Integer> resourceIds;

    public RoleCreateModel() {
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public Set<Integer> getResourceIds() {
        return this.resourceIds;
    }

}

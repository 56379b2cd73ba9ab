/*
 * Collects the borrower's business details through setters only, in three groups marked by field
 * prefix: plant, manage and other. With no getters, the values leave the class only as part of the
 * serialized object.
 */
package com.sybero.bsd.widget.model.loanModel;

/**
 * What the borrower runs (种植 / 经营 / 其他); sent as JSON.
 */
public class BorrowInfo {
    /**
     * Planting group: project, size, years, labor and rate. All are text, and nothing checks that
     * they fit together.
     */
    private String plantProject;
    private String plantSize;
    private String plantYear;
    private String plantLabor;
    private String plantRate;
    /**
     * Business group: project, address, years and rate. The fields of any group that is not used
     * simply stay null.
     */
    private String manageProject;
    private String manageAddress;
    private String manageYear;
    private String manageRate;
    private String otherProject;

    public void setPlantProject(String plantProject) {
        this.plantProject = plantProject;
    }

    public void setPlantSize(String plantSize) {
        this.plantSize = plantSize;
    }

    public void setPlantYear(String plantYear) {
        this.plantYear = plantYear;
    }

    public void setPlantLabor(String plantLabor) {
        this.plantLabor = plantLabor;
    }

    public void setPlantRate(String plantRate) {
        this.plantRate = plantRate;
    }

    public void setManageProject(String manageProject) {
        this.manageProject = manageProject;
    }

    public void setManageAddress(String manageAddress) {
        this.manageAddress = manageAddress;
    }

    public void setManageYear(String manageYear) {
        this.manageYear = manageYear;
    }

    public void setManageRate(String manageRate) {
        this.manageRate = manageRate;
    }

    public void setOtherProject(String otherProject) {
        this.otherProject = otherProject;
    }
}

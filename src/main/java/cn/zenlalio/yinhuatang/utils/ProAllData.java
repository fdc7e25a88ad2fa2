/*
 * Carries one quote record as seventeen String properties, each with a plain getter and setter and
 * no validation, conversion or default values. Every field stays null until its setter is called,
 * and price, date and ID fields are all typed as String, so any parsing or formatting is left to
 * the code that fills or reads the object.
 */
package cn.zenlalio.yinhuatang.utils;

public class ProAllData {
	private String quoteId;
	private String contactSuppliers;//供应商
	private String distributionQuotations;//报价
	private String status;
	private String title;
	private String brand;
	private String model;
	private String byNumber;
	/**
	 * Kept as text with no numeric check, so the setter accepts any string, including an empty
	 * one.
	 */
	private String taxPrice;
	/**
	 * Unlike the other fields, this one starts with a capital letter; its accessors are
	 * getCertificateOfConformity and setCertificateOfConformity, so bean-style tools that derive
	 * names from accessors see the property as certificateOfConformity.
	 */
	private String CertificateOfConformity;
	private String inspectionReport;
	private String receiptAdress;
	private String quoteDate;
	private String supplementaryDescription;
	private String contactPerson;
	private String contactTelephone;
	private String userId;
	
	public String getQuoteId() {
		return quoteId;
	}
	public void setQuoteId(String quoteId) {
		this.quoteId = quoteId;
	}
	public String getContactSuppliers() {
		return contactSuppliers;
	}
	public void setContactSuppliers(String contactSuppliers) {
		this.contactSuppliers = contactSuppliers;
	}
	public String getDistributionQuotations() {
		return distributionQuotations;
	}
	public void setDistributionQuotations(String distributionQuotations) {
		this.distributionQuotations = distributionQuotations;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getByNumber() {
		return byNumber;
	}
	public void setByNumber(String byNumber) {
		this.byNumber = byNumber;
	}
	public String getTaxPrice() {
		return taxPrice;
	}
	public void setTaxPrice(String taxPrice) {
		this.taxPrice = taxPrice;
	}
	public String getCertificateOfConformity() {
		return CertificateOfConformity;
	}
	/**
	 * The parameter is lower-case, so the assignment reaches the capitalised field without this.;
	 * renaming either one to match the other would make it assign the parameter to itself.
	 */
	public void setCertificateOfConformity(String certificateOfConformity) {
		CertificateOfConformity = certificateOfConformity;
	}
	public String getInspectionReport() {
		return inspectionReport;
	}
	public void setInspectionReport(String inspectionReport) {
		this.inspectionReport = inspectionReport;
	}
	public String getReceiptAdress() {
		return receiptAdress;
	}
	public void setReceiptAdress(String receiptAdress) {
		this.receiptAdress = receiptAdress;
	}
	public String getQuoteDate() {
		return quoteDate;
	}
	public void setQuoteDate(String quoteDate) {
		this.quoteDate = quoteDate;
	}
	public String getSupplementaryDescription() {
		return supplementaryDescription;
	}
	public void setSupplementaryDescription(String supplementaryDescription) {
		this.supplementaryDescription = supplementaryDescription;
	}
	public String getContactPerson() {
		return contactPerson;
	}
	public void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
	}
	public String getContactTelephone() {
		return contactTelephone;
	}
	public void setContactTelephone(String contactTelephone) {
		this.contactTelephone = contactTelephone;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}

}

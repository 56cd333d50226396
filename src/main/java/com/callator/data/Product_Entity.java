/*
 * Product with an id, a name and a version list, whose constructor puts the shared all-versions
 * item first. AllProducts is the catch-all product with id 0.
 */
package com.callator.data;

import java.io.Serializable;
import java.util.ArrayList;

public class Product_Entity implements Serializable {
	
	public final static Product_Entity AllProducts = new Product_Entity(0, "All", null);
	
	private int Id;
	private String Name;
	private ArrayList<Product_Version_Entity> Versions;
	
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	
	public ArrayList<Product_Version_Entity> getVersions() {
		return Versions;
	}
	public void setVersions(ArrayList<Product_Version_Entity> versions) {
		Versions = versions;
	}
	
	/**
	 * Scans the versions by id and returns null when none matches.
	 */
	public Product_Version_Entity findVersion(int versionId) {
		for (Product_Version_Entity e: Versions) {
			if (e.getId() == versionId) {
				return e;
			}
		}
		return null;
	}
	
	public Product_Entity(int id, String name, ArrayList<Product_Version_Entity> versions) {
		Id = id;
		Name = name;
		Versions = versions;
		if (Versions == null) Versions = new ArrayList<Product_Version_Entity>();
		// This runs even when a list was passed in, so the caller's list is changed and index 0
		// becomes the all-versions choice.
		Versions.add(0, Product_Version_Entity.AllVersions);  /* Add All versions at front */
	}
}

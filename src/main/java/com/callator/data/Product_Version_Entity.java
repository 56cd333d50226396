package com.callator.data;

import java.io.Serializable;

public class Product_Version_Entity implements Serializable {
	
	/**
	 * Shared entry with id 0, which a search reads as every version. Product_Entity puts it at
	 * the front of each product's version list.
	 */
	public final static Product_Version_Entity AllVersions = new Product_Version_Entity(0, "All");
	
	private int Id;
	private String Name;
	
	public int getId() {
		return Id;
	}
	
	public String getName() {
		return Name;
	}
	
	public Product_Version_Entity(int id, String name) {
		Id = id;
		Name = name;
	}
}

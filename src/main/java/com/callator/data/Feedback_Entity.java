/*
 * Gson-exposed feedback form of four free-text answers plus general comments.
 */
package com.callator.data;

import com.google.gson.annotations.Expose;

public class Feedback_Entity {
	
	@Expose
	public String WhatWorkedWell;
	@Expose
	public String WhatNeedsImprovement;
	@Expose
	public String UsefulFeatures;
	@Expose
	public String RequiredFeatures;
	@Expose
	public String Comments;
	}

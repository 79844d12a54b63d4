/*
 * Mutable bean of seven string fields, each with a plain getter and setter. Nothing is validated
 * or converted: every field starts as null and returns exactly the string last set. Callers must
 * therefore handle null and parse any numeric content themselves.
 */
package com.telriro.englishpartner2;

public class Partner {
	
	private String ptype;
	private String psex;
	private String pafrom;
	private String pato;
	private String pelevel;
	private String pgoal;
	private String msg;
	
	public String getPtype() {
		return ptype;
	}
	public void setPtype(String ptype) {
		this.ptype = ptype;
	}
	public String getPsex() {
		return psex;
	}
	public void setPsex(String psex) {
		this.psex = psex;
	}
	public String getPafrom() {
		return pafrom;
	}
	public void setPafrom(String pafrom) {
		this.pafrom = pafrom;
	}
	public String getPato() {
		return pato;
	}
	public void setPato(String pato) {
		this.pato = pato;
	}
	public String getPelevel() {
		return pelevel;
	}
	public void setPelevel(String pelevel) {
		this.pelevel = pelevel;
	}
	public String getPgoal() {
		return pgoal;
	}
	public void setPgoal(String pgoal) {
		this.pgoal = pgoal;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	
}

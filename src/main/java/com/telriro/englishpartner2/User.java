/*
 * Carries one partner's profile as plain strings, one field per detail, with a getter and setter
 * for each. No field is checked or converted, so values such as age, sex and level keep whatever
 * text they were given. The tests build users with sex "0", "1" or "2" and a numeric level, and
 * expect those to drive which icons and labels a row shows.
 */
package com.telriro.englishpartner2;

public class User {

	/**
	 * Every field starts as null until its setter runs, so readers must cope with unset values.
	 */
	private String userid;
	private String fullname;
	private String birthyear;
	private String age;
	private String sex;
	private String country;
	private String elevel;
	private String goal;
	private String userdesc;
	/**
	 * In the tests this carries a comma-separated list of contact types, such as "email,yahoo ,
	 * gmail", and not a free message.
	 */
	private String msg;

	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getFullname() {
		return fullname;
	}
	public void setFullname(String fullname) {
		this.fullname = fullname;
	}
	public String getBirthyear() {
		return birthyear;
	}
	public void setBirthyear(String birthyear) {
		this.birthyear = birthyear;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getElevel() {
		return elevel;
	}
	public void setElevel(String elevel) {
		this.elevel = elevel;
	}
	public String getGoal() {
		return goal;
	}
	public void setGoal(String goal) {
		this.goal = goal;
	}
	public String getUserdesc() {
		return userdesc;
	}
	public void setUserdesc(String userdesc) {
		this.userdesc = userdesc;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
}

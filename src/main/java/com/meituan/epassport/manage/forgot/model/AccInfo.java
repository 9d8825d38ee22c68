/*
 * Wraps the list of accounts returned by the account list request; each Account carries a ticket,
 * login, part_key and part_type as public fields.
 */
package com.meituan.epassport.manage.forgot.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class AccInfo implements Serializable {

  private List<Account> bizAcctTicketTOS;

  /**
   * Stores the list reference without copying; getList returns that same reference.
   */
  public AccInfo(List<Account> maps) {
    bizAcctTicketTOS = maps;
  }

  public List<Account> getList() {
    return bizAcctTicketTOS;
  }

  public void setList(List<Account> maps) {
    bizAcctTicketTOS = maps;
  }


  @Keep
  public static class Account implements Serializable {

    public String ticket;
    public String login;
    public String part_key;
    public int part_type;

    public Account(String ticket, String login, String part_key, int part_type) {
      this.ticket = ticket;
      this.login = login;
      this.part_key = part_key;
      this.part_type = part_type;
    }
  }
}

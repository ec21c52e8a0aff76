/*
 * Holds one past rate entry for a currency, with RateDate in place of LastUpdate and no link.
 * MoneyMaster copies Code and Currency from its caller's arguments.
 */
package lorvolio.example.com.moneyexchangemy;

public class RateHistory {

	public int SortNo = 0;
	public String Unit = "";
	public String Code = "";
	public String Currency = "";
	public String BuyRate = "";
	public String SellRate = "";
	public String RateDate = "";

	public RateHistory() {
		//default Constructor
	}
	
	public RateHistory(int SortNo, String Unit, String Code, String Currency, String BuyRate, String SellRate, String RateDate) {
		this.SortNo = SortNo;
		this.Unit = Unit;
		this.Code = Code;
		this.Currency = Currency;
		this.BuyRate = BuyRate;
		this.SellRate = SellRate;
		this.RateDate = RateDate;
	}
	
}

/*
 * Holds one scraped rate with fields that match DatabaseHandler's columns. The fields default to 0
 * and empty strings, so a field left unset is stored as empty text rather than null.
 */
package lorvolio.example.com.moneyexchangemy;

public class Rate {

	public int SortNo = 0;
	public String Unit = "";
	public String Code = "";
	public String Currency = "";
	public String BuyRate = "";
	public String SellRate = "";
	public String LastUpdate = "";
	public String HistoryLink = "";

	public Rate() {
		//default Constructor
	}
	
	public Rate(int SortNo, String Unit, String Code, String Currency, String BuyRate, String SellRate, String LastUpdate, String HistoryLink) {
		this.SortNo = SortNo;
		this.Unit = Unit;
		this.Code = Code;
		this.Currency = Currency;
		this.BuyRate = BuyRate;
		this.SellRate = SellRate;
		this.LastUpdate = LastUpdate;
		this.HistoryLink = HistoryLink;
	}
	
}

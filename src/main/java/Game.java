/**
 * Decides a two-round game's outcome from its Round objects. Either round may be null; the map,
 * game number and round-one side fall back from round one to round two, and a missing round makes
 * the game a draw and partial. The winner is read from round two alone: its success, whether
 * Stats.isAlliedOffence holds for its map, and the parity of its game number.
 */
public class Game {

	Round round1;
	Round round2;
	
	public Game(){}

	public Round getRound1() {
		return round1;
	}

	public void setRound1(Round round1) {
		this.round1 = round1;
	}

	public Round getRound2() {
		return round2;
	}

	public void setRound2(Round round2) {
		this.round2 = round2;
	}
	
	public boolean isDraw(){
		if(round1 == null || round2 == null){return true;}
		if(round1.isSuccess() || round2.isSuccess()){return false;}
		return true;
	}

	public boolean isTeamAWin(){
		if(isDraw()){return false;}
		// Each branch flips on game-number parity: a successful round two on an allied-offence map
		// gives team A for game 2 and team B for game 3, and a failed one reverses both.
		if(getRound2().isSuccess()){
			if(Stats.isAlliedOffence(getRound2().getMap())){
				if(getRound2().getGameNumber() % 2 == 0){return true;}
				return false;
			}
			if(getRound2().getGameNumber() % 2 != 0){return true;}
			return false;
		}
		if(Stats.isAlliedOffence(getRound2().getMap())){
			if(getRound2().getGameNumber() % 2 != 0){return true;}
			return false;
		}
		if(getRound2().getGameNumber() % 2 == 0){return true;}
		return false;
	}
	
	public boolean isTeamBWin(){
		if(isDraw()){return false;}
		return !isTeamAWin();
	}
	
	public String getMap(){
		if(round1 != null){return round1.getMap();}
		if(round2 != null){return round2.getMap();}
		return "unknown";
	}
	
	public int getGameNumber(){
		if(round1 != null){return round1.getGameNumber();}
		if(round2 != null){return round2.getGameNumber();}
		return 0;
	}
	
	public String getRound1SideTeamA(){
		if(round1 != null){return round1.getSideTeamA();}
		if(round2 != null){return round2.getSideTeamB();}
		return "unknown";
	}
	
	public boolean isPartial(){
		if(round1 == null || round2 == null){return true;}
		if(round1.isPartial() || round2.isPartial()){return true;}
		return false;
	}

}

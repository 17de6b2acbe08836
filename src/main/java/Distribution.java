public class Distribution {

	int[] distribution;
	
	/**
	 * Leaves the array null, so every method throws.
	 */
	public Distribution(){}

	// make sure the incoming index is inbounds
	// -- if the index is greater than our array size
	//    just set it to the highest number we have
	public void increment(int index){
		increment(index,1);
	}
	
	public void increment(int index, int amount){
		// Only indices past the end are clamped; a negative index still throws.
		if(index >= distribution.length){index = distribution.length - 1;}
		this.distribution[index] = this.distribution[index] + amount;
	}
	
	public void setIndex(int index, int amount){
		if(index >= distribution.length){index = distribution.length - 1;}
		this.distribution[index] = amount;
	}
	
	public int getIndex(int index){
		return distribution[index];
	}
	
	public int getLength(){
		return distribution.length; // new int[100] will return 100
	}
	
	public Distribution(int size){
		distribution = new int[size];
		for(int i = 0; i < distribution.length; i++){
			distribution[i] = 0;
		}
	}

	/**
	 * Reads the other distribution by this array's length without clamping, so it must be at least
	 * as long.
	 */
	public void sum(Distribution newDistribution) {
		for(int i = 0; i < distribution.length; i++){
			distribution[i] = distribution[i] + newDistribution.getIndex(i);
		}
	}
	
	public void overwrite(Distribution newDistribution) {
		for(int i = 0; i < distribution.length; i++){
			distribution[i] = newDistribution.getIndex(i);
		}
	}
}

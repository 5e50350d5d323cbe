package valvoza.net.paginaeandroid.model.prodotto

data class ProdottoWrapper (
    val id: String?,
    val prodotto: Prodotto,
    val quantita: String,
    val um: Um,
    val disponibilita: Disponibilita?,
    val prezzo: Double,
    val prezzo_unitario: Double,
    val note: String
){

    /**
     * A blank quantity counts as 0; Float text such as "4.0" from add or remove is cut to its
     * whole part.
     */
    fun castQuantityToInt(): Int{
        return if(this.quantita.isBlank()) 0 else this.quantita.toDouble().toInt()
    }

    fun add(): ProdottoWrapper{
        // A non-positive package quantity falls back to 1, so the step and the mod below never use
        // zero.
        val udm: Float = if(this.prodotto.quantita_confezione > 0F) this.prodotto.quantita_confezione else 1F
        var newQuantity = this.quantita.toFloat() + udm

        // round down to a multiple of the package quantity
        if(newQuantity.mod(udm) != 0F)
            // E.g. quantity 3, package 2: 3 + 2 = 5, minus 5 mod 2 = 1, gives 4.
            newQuantity -= newQuantity.mod(udm)
        // never go below the minimum orderable quantity
        while(newQuantity < this.prodotto.quantita_minima)
            newQuantity += udm
        // Stored as Float text, so 4 becomes "4.0".
        return copy(quantita = newQuantity.toString())
    }

    fun remove(): ProdottoWrapper{
        val udm: Float = if(this.prodotto.quantita_confezione > 0F) this.prodotto.quantita_confezione else 1F
        // Unparseable text counts as 0.
        val current = this.quantita.toFloatOrNull() ?: 0F

        // a quantity that is not a multiple of the package quantity is rounded down,
        // otherwise one package is removed
        val newQuantity = if(current.mod(udm) != 0F)
            current - current.mod(udm)
        else
            current - udm
        // below the minimum quantity the product is cleared
        return copy(quantita = (if(newQuantity < this.prodotto.quantita_minima) 0F else newQuantity).toString())
    }

}

/*
 * Stand-in for the sortable-table script that the page links as js/sortabletable.js; no package
 * registry here serves the original. Written from its callers in HtmlOutput, with only what they
 * use: new SortableTable(table, types), one type per header cell. A click on a header cell sorts
 * the rows of each player body (the tbodies with an id) by that column: "Number" as numbers,
 * "CaseInsensitiveString" as text without regard to case, "None" (or no type) not at all. A
 * second click on the same header reverses the order.
 */
function SortableTable(table, types) {
	var self = this;
	var cells = table.tHead.rows[0].cells;

	this.table = table;
	this.types = types;
	this.column = -1;
	this.descending = false;
	for (var i = 0; i < cells.length; i++) {
		if (types[i] == "Number" || types[i] == "CaseInsensitiveString") {
			cells[i].className += " sortable";
			cells[i].onclick = (function (column) {
				return function () { self.sort(column); };
			})(i);
		}
	}
}

SortableTable.prototype.sort = function (column) {
	var type = this.types[column];
	var bodies = this.table.tBodies;

	this.descending = (column == this.column) ? !this.descending : false;
	this.column = column;
	var order = this.descending ? -1 : 1;

	function key(row) {
		var text = row.cells[column].textContent;
		if (type == "Number") {
			var number = parseFloat(text);
			return isNaN(number) ? 0 : number;
		}
		return text.toLowerCase();
	}

	for (var b = 0; b < bodies.length; b++) {
		if (!bodies[b].id) {
			continue;
		}
		var rows = [];
		for (var r = 0; r < bodies[b].rows.length; r++) {
			rows.push({ row: bodies[b].rows[r], key: key(bodies[b].rows[r]), index: r });
		}
		rows.sort(function (x, y) {
			if (x.key < y.key) { return -order; }
			if (x.key > y.key) { return order; }
			return x.index - y.index;
		});
		for (var i = 0; i < rows.length; i++) {
			bodies[b].appendChild(rows[i].row);
		}
	}
};

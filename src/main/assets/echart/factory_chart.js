/*
 * Plain SVG charts for the plant drill-down pages (Other_JZZB, FDFH_Yuce, FDFH_Quanchang*):
 * lines and bars of the series the app hands over or the page fetches; no chart library.
 */
var FactoryChart = (function () {
    var COLORS = ['#2A82E4', '#F08C1E', '#2E9E4F', '#D64541', '#8E44AD', '#16A085', '#7F8C8D'];

    function num(v) {
        if (v === '' || v === null || v === undefined) return null;
        var n = parseFloat(v);
        return isNaN(n) ? null : n;
    }

    function esc(s) {
        return String(s === null || s === undefined ? '' : s).replace(/&/g, '&amp;')
            .replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
    }

    function fmt(v) {
        return String(Math.round(v * 100) / 100);
    }

    function text(x, y, s, anchor, color) {
        return '<text x="' + x + '" y="' + y + '" font-size="11" text-anchor="' + (anchor || 'middle') +
            '" fill="' + (color || '#555') + '">' + esc(s) + '</text>';
    }

    /**
     * opts: {title, unit, xAxis: [label], max, series: [{name, data: [value or ""], bar, dashed}]}.
     * Empty values leave gaps.
     */
    function draw(el, opts) {
        var w = el.clientWidth || window.innerWidth || 360, h = el.clientHeight || window.innerHeight || 240;
        var series = opts.series || [], xAxis = opts.xAxis || [];
        var n = xAxis.length, lo = 0, hi = null, i, j, out = [];
        for (i = 0; i < series.length; i++) {
            n = Math.max(n, series[i].data.length);
            for (j = 0; j < series[i].data.length; j++) {
                var v = num(series[i].data[j]);
                if (v === null) continue;
                lo = Math.min(lo, v);
                hi = hi === null ? v : Math.max(hi, v);
            }
        }
        if (opts.max !== null && opts.max !== undefined) hi = opts.max;
        if (hi === null || hi <= lo) hi = lo + 1;
        var top = opts.title ? 44 : 28, left = 44, right = 10, bottom = 24;
        var ph = h - top - bottom, pw = w - left - right, step = pw / Math.max(n, 1);
        var y = function (v) { return top + ph - (v - lo) / (hi - lo) * ph; };
        if (opts.title) out.push(text(w / 2, 14, opts.title, 'middle', '#222'));
        out.push(text(4, top - 10, opts.unit || '', 'start'));
        // legend
        var lx = left + 40;
        for (i = 0; i < series.length; i++) {
            out.push('<rect x="' + lx + '" y="' + (top - 19) + '" width="10" height="10" fill="' + COLORS[i % COLORS.length] + '"/>');
            out.push(text(lx + 13, top - 10, series[i].name, 'start'));
            lx += 22 + 12 * String(series[i].name).length;
        }
        // y axis: five steps
        for (i = 0; i <= 5; i++) {
            var tv = lo + (hi - lo) * i / 5, ty = y(tv);
            out.push('<line x1="' + left + '" y1="' + ty + '" x2="' + (w - right) + '" y2="' + ty + '" stroke="#e5e5e5"/>');
            out.push(text(left - 4, ty + 4, fmt(tv), 'end'));
        }
        // x labels, at most about eight
        var every = Math.max(1, Math.ceil(n / 8));
        for (i = 0; i < n; i += every) {
            out.push(text(left + step * (i + 0.5), h - 8, xAxis[i] === undefined ? '' : xAxis[i]));
        }
        var bars = series.filter(function (s) { return s.bar; }).length, b = 0;
        for (i = 0; i < series.length; i++) {
            var s = series[i], color = COLORS[i % COLORS.length];
            if (s.bar) {
                var bw = step * 0.7 / bars;
                for (j = 0; j < s.data.length; j++) {
                    var bv = num(s.data[j]);
                    if (bv === null) continue;
                    var bx = left + step * j + step * 0.15 + bw * b;
                    out.push('<rect x="' + bx + '" y="' + Math.min(y(bv), y(0)) + '" width="' + bw +
                        '" height="' + Math.abs(y(0) - y(bv)) + '" fill="' + color + '"/>');
                }
                b++;
                continue;
            }
            var path = '', pen = false;
            for (j = 0; j < s.data.length; j++) {
                var lv = num(s.data[j]);
                if (lv === null) { pen = false; continue; }
                path += (pen ? ' L' : ' M') + (left + step * (j + 0.5)) + ' ' + y(lv);
                pen = true;
                // a dot per value, so a lone value shows too
                out.push('<circle cx="' + (left + step * (j + 0.5)) + '" cy="' + y(lv) + '" r="1.5" fill="' + color + '"/>');
            }
            if (path) out.push('<path d="' + path + '" fill="none" stroke="' + color + '" stroke-width="1.5"' +
                (s.dashed ? ' stroke-dasharray="4 3"' : '') + '/>');
        }
        el.innerHTML = '<svg xmlns="http://www.w3.org/2000/svg" width="' + w + '" height="' + h + '">' + out.join('') + '</svg>';
    }

    /** Tells the app the page is done; msg "" is silent, any other text is shown as a toast. */
    function done(msg) {
        if (window.listener && window.listener.loadFinish) window.listener.loadFinish(msg);
    }

    /** "2024-05-03" -> "3", "2024-05" -> "5"; other keys (times) stay. */
    function label(key) {
        var m = /^\d{4}-(\d{2})(?:-(\d{2}))?$/.exec(key || '');
        return m ? String(+(m[2] || m[1])) : key;
    }

    /** One result as "name (key): value unit". */
    function summary(r, unit) {
        var v = (r.targetValues || [])[0];
        return (r.targetName || r.targetId) + (v ? ' (' + v.targetKey + ')：' + v.targetVal + ' ' + (r.targetUnit || unit) : '：-');
    }

    function show(answer, targets, unitname) {
        if (answer.result !== 'success') throw answer.message;
        var results = answer.targetsResult, first = results[0] || {targetValues: []};
        var unit = first.targetUnit || unitname, xAxis = [], data = [], lines = [];
        for (var i = 0; i < first.targetValues.length; i++) {
            xAxis.push(label(first.targetValues[i].targetKey));
            data.push(first.targetValues[i].targetVal);
        }
        for (i = 1; i < results.length; i++) lines.push('<div>' + esc(summary(results[i], unit)) + '</div>');
        document.getElementById('summary').innerHTML = lines.join('');
        draw(document.getElementById('chart'), {unit: unit, xAxis: xAxis, series: [{
            name: first.targetName || first.targetId || '', data: data,
            bar: !targets.length || targets[0].interval !== 'curve'}]});
    }

    /**
     * RequestData(url, params, unitname): posts targets=params to getTargetsData, draws the
     * first result as bars (lines for curves) and lists the other results' single values.
     */
    function request(url, params, unitname) {
        var targets = JSON.parse(params), xhr = new XMLHttpRequest();
        xhr.open('POST', url, true);
        xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
        xhr.onreadystatechange = function () {
            if (xhr.readyState !== 4) return;
            if (xhr.status !== 200) return done('请求服务器失败');
            try {
                show(JSON.parse(xhr.responseText), targets, unitname);
            } catch (e) {
                return done('获取数据失败');
            }
            done('');
        };
        xhr.send('targets=' + encodeURIComponent(params));
    }

    return {num: num, draw: draw, done: done, request: request};
})();
